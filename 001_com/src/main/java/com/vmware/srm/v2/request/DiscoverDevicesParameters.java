/*
 * Carries an unmarshalled discoverDevices request: two array ids, bound by JAXB straight to the
 * fields, with no device list.
 */
package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of discoverDevices: the array whose devices are listed and its peer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DiscoverDevicesParameters", propOrder = {
    "arrayId",
    "peerArrayId"
})
public class DiscoverDevicesParameters {

    @XmlElement(name = "ArrayId", required = true)
    protected String arrayId;
    // Marked required, but an unvalidated unmarshal of a request that lacks PeerArrayId still
    // leaves this field null.
    @XmlElement(name = "PeerArrayId", required = true)
    protected String peerArrayId;

    public String getArrayId() {
        return arrayId;
    }

    public String getPeerArrayId() {
        return peerArrayId;
    }

}
