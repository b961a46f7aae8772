/*
 * Carries an unmarshalled syncOnce request: two array ids plus optional source and target device
 * lists, all set by JAXB on the fields.
 */
package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of syncOnce: the arrays and the source devices to synchronize. TargetDevices, when
 * present, must be empty.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SyncOnceParameters", propOrder = {
    "arrayId",
    "peerArrayId",
    "sourceDevices",
    "targetDevices"
})
public class SyncOnceParameters {

    @XmlElement(name = "ArrayId", required = true)
    protected String arrayId;
    @XmlElement(name = "PeerArrayId", required = true)
    protected String peerArrayId;
    // Optional, so getSourceDevices returns null when the element is absent; check for that before
    // reading the list.
    @XmlElement(name = "SourceDevices")
    protected SourceDevices sourceDevices;
    @XmlElement(name = "TargetDevices")
    protected TargetDevices targetDevices;

    public String getArrayId() {
        return arrayId;
    }

    public String getPeerArrayId() {
        return peerArrayId;
    }

    public SourceDevices getSourceDevices() {
        return sourceDevices;
    }

    // Returns the package-level TargetDevices, or null when the element is absent; when it is
    // present, getTargetDevice gives its entries.
    public TargetDevices getTargetDevices() {
        return targetDevices;
    }

}
