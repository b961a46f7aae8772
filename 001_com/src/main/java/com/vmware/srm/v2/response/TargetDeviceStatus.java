/*
 * Reports the outcome for one target device, keyed by the required key attribute. It holds an
 * optional Error, Success and Warnings, written in that order, and any that is null is omitted.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TargetDeviceStatus complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetDeviceStatus", propOrder = {
    "error",
    "success",
    "warnings"
})
public class TargetDeviceStatus {

    @XmlElement(name = "Error")
    protected Error error;
    @XmlElement(name = "Success")
    protected Success success;
    @XmlElement(name = "Warnings")
    protected Warnings warnings;
    @XmlAttribute(required = true)
    protected String key;

    public void setError(Error value) {
        this.error = value;
    }

    public void setSuccess(Success value) {
        this.success = value;
    }

    // Returns null until setWarnings is called. It creates nothing, so callers must set a Warnings
    // object before adding to it.
    public Warnings getWarnings() {
        return warnings;
    }

    public void setWarnings(Warnings value) {
        this.warnings = value;
    }

    public void setKey(String value) {
        this.key = value;
    }

}
