/*
 * Binds the XML Initiator type to Java through JAXB, with all three values carried as XML
 * attributes; id and type are required, while chapName is optional and omitted from the XML when
 * null.
 */
package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Initiator")
public class Initiator {
    /**
     * With field access, JAXB sets these fields directly and does not call the setters.
     */
    @XmlAttribute(required = true)
    protected String id;
    @XmlAttribute(required = true)
    protected InitiatorType type;
    @XmlAttribute
    protected String chapName;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public InitiatorType getType() {
        return type;
    }

    public void setType(InitiatorType value) {
        this.type = value;
    }

    public String getChapName() {
        return chapName;
    }

    public void setChapName(String chapName) {
        this.chapName = chapName;
    }
}
