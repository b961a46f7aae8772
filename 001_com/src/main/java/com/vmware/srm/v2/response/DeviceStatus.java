/*
 * Holds one device's result, keyed by the id attribute, with optional Error and Success elements
 * written in that order; each one is left out while null.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeviceStatus complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeviceStatus", propOrder = {
    "error",
    "success"
})
public class DeviceStatus {

    @XmlElement(name = "Error")
    protected Error error;
    @XmlElement(name = "Success")
    protected Success success;
    @XmlAttribute(required = true)
    protected String id;

    // Lets callers check whether an error was already recorded for this device; null means none
    // was set.
    public Error getError() {
        return error;
    }

    public void setError(Error value) {
        this.error = value;
    }

    public void setSuccess(Success value) {
        this.success = value;
    }

    public void setId(String value) {
        this.id = value;
    }

}
