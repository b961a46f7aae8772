/*
 * Reports one device's identity and recovery point under its id attribute. Both child elements are
 * optional and left out when null, while id is marked required.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeviceSnapshot complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeviceSnapshot", propOrder = {
    "identity",
    "recoveryPoint"
})
public class DeviceSnapshot {

    @XmlElement(name = "Identity")
    protected Identity identity;
    @XmlElement(name = "RecoveryPoint")
    protected RecoveryPoint recoveryPoint;
    // Written as an attribute named id; setId must be called for this required attribute to
    // appear.
    @XmlAttribute(required = true)
    protected String id;

    public void setIdentity(Identity value) {
        this.identity = value;
    }

    public void setRecoveryPoint(RecoveryPoint value) {
        this.recoveryPoint = value;
    }

    public void setId(String value) {
        this.id = value;
    }

}
