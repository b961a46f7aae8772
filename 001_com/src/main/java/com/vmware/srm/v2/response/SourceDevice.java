/*
 * Describes one source device: the required id attribute, then optional Name, State, Identity and
 * TargetDevice elements in that order. The nested TargetDevice carries only a required key
 * attribute. It links the source to a target by key and holds none of the target's details.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SourceDevice complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceDevice", propOrder = {
    "name",
    "state",
    "identity",
    "targetDevice"
})
public class SourceDevice {

    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "State")
    protected DeviceState state;
    @XmlElement(name = "Identity")
    protected Identity identity;
    // Uses the nested reference type, not the top-level TargetDevice, which also holds a name, an
    // identity and a snapshot. The qualified name keeps the two apart.
    @XmlElement(name = "TargetDevice")
    protected SourceDevice.TargetDevice targetDevice;
    @XmlAttribute(required = true)
    protected String id;

    public void setName(String value) {
        this.name = value;
    }

    public void setState(DeviceState value) {
        this.state = value;
    }

    public void setIdentity(Identity value) {
        this.identity = value;
    }

    public void setTargetDevice(SourceDevice.TargetDevice value) {
        this.targetDevice = value;
    }

    public void setId(String value) {
        this.id = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TargetDevice {

        /**
         * Required key linking to a target device. Nothing here checks that it is set before
         * marshalling.
         */
        @XmlAttribute(required = true)
        protected String key;

        public void setKey(String value) {
            this.key = value;
        }

    }

}
