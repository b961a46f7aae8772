/*
 * Reports synchronization for one device, keyed by id: a required Status of complete or inProgress
 * and an optional Progress value.
 */
package com.vmware.srm.v2.response;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeviceSync complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeviceSync", propOrder = {
    "progress",
    "status"
})
public class DeviceSync {

    // Declared as xs:nonNegativeInteger in the schema, but setProgress does not check the sign, so
    // a negative BigInteger would still be written; a null value leaves the element out.
    @XmlElement(name = "Progress")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger progress;
    @XmlElement(name = "Status", required = true)
    protected DeviceSyncStatus status;
    @XmlAttribute(required = true)
    protected String id;

    public void setProgress(BigInteger value) {
        this.progress = value;
    }

    public void setStatus(DeviceSyncStatus value) {
        this.status = value;
    }

    public void setId(String value) {
        this.id = value;
    }

}
