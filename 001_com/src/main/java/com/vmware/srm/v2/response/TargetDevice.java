/*
 * Describes one target device, with optional Name, Identity and Snapshot elements written in that
 * order. The key attribute is required and id is optional, so a target can be identified by key
 * alone. The id attribute is written only when it is set.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TargetDevice complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetDevice", propOrder = {
    "name",
    "identity",
    "snapshot"
})
public class TargetDevice {

    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Identity")
    protected Identity identity;
    @XmlElement(name = "Snapshot")
    protected DeviceSnapshot snapshot;
    @XmlAttribute(required = true)
    protected String key;
    // Without required = true, a null id is simply left out of the output.
    @XmlAttribute
    protected String id;

    public void setName(String value) {
        this.name = value;
    }

    public void setIdentity(Identity value) {
        this.identity = value;
    }

    public void setSnapshot(DeviceSnapshot value) {
        this.snapshot = value;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public void setId(String value) {
        this.id = value;
    }

}
