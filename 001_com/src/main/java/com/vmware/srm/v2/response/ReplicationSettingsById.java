/*
 * Reports the outcome for one device, keyed by the required id attribute. It holds an optional
 * Error and an optional ReplicationSettings element, written in that order.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReplicationSettingsById complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReplicationSettingsById", propOrder = {
    "error",
    "replicationSettings"
})
public class ReplicationSettingsById {

    @XmlElement(name = "Error")
    protected Error error;
    @XmlElement(name = "ReplicationSettings")
    protected Custom replicationSettings;
    @XmlAttribute(required = true)
    protected String id;

    public void setError(Error value) {
        this.error = value;
    }

    // Returns the stored Custom object, or null if none was set. Because the same object is
    // returned, changes made through it show up in the marshalled output.
    public Custom getReplicationSettings() {
        return replicationSettings;
    }

    public void setReplicationSettings(Custom value) {
        this.replicationSettings = value;
    }

    public void setId(String value) {
        this.id = value;
    }

}
