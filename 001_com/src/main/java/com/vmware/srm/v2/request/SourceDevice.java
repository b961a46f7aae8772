package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A source device, named by its id (the device WWN).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceDevice")
public class SourceDevice {

    @XmlAttribute(required = true)
    protected String id;

    public String getId() {
        return id;
    }

}
