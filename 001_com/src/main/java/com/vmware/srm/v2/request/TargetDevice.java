package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A target device, named by its key (the device WWN).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetDevice")
public class TargetDevice {

    @XmlAttribute(required = true)
    protected String key;

    public String getKey() {
        return key;
    }

}
