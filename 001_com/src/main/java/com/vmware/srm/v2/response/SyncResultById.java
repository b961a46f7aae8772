/*
 * Reports the sync outcome for one device, keyed by the required id attribute. It holds optional
 * Error, DeviceSync and Warnings elements, written in that order, and any that is null is omitted.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SyncResultById complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SyncResultById", propOrder = {
    "error",
    "deviceSync",
    "warnings"
})
public class SyncResultById {

    @XmlElement(name = "Error")
    protected Error error;
    @XmlElement(name = "DeviceSync")
    protected DeviceSync deviceSync;
    @XmlElement(name = "Warnings")
    protected Warnings warnings;
    @XmlAttribute(required = true)
    protected String id;

    public void setError(Error value) {
        this.error = value;
    }

    public void setDeviceSync(DeviceSync value) {
        this.deviceSync = value;
    }

    // Returns null until setWarnings is called. It does not create a Warnings object, so callers
    // must set one before adding to it.
    public Warnings getWarnings() {
        return warnings;
    }

    public void setWarnings(Warnings value) {
        this.warnings = value;
    }

    public void setId(String value) {
        this.id = value;
    }

}
