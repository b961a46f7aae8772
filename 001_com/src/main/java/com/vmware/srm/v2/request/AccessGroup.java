/*
 * Binds the XML AccessGroup type to Java through JAXB field access: a required id attribute plus a
 * list of Initiator child elements, which callers read and change through getInitiator.
 */
package com.vmware.srm.v2.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccessGroup", propOrder = {
    "initiator"
})
public class AccessGroup {

    @XmlElement(name = "Initiator", required = true)
    protected List<Initiator> initiator;
    @XmlAttribute(required = true)
    protected String id;

    // Creates the list on first call and returns that live list, so callers add initiators to it
    // directly; no setter exists.
    public List<Initiator> getInitiator() {
        if (initiator == null) {
            initiator = new ArrayList<Initiator>();
        }
        return this.initiator;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
