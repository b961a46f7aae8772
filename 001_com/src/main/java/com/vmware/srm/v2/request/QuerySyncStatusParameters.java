/*
 * Carries an unmarshalled querySyncStatus request. JAXB fills the array ids and a nested
 * SourceDevices list whose entries pair a device id with the sync id that an earlier syncOnce
 * returned.
 */
package com.vmware.srm.v2.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of querySyncStatus: the arrays and, per source device, the sync id that syncOnce
 * returned.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QuerySyncStatusParameters", propOrder = {
    "arrayId",
    "peerArrayId",
    "sourceDevices"
})
public class QuerySyncStatusParameters {

    @XmlElement(name = "ArrayId", required = true)
    protected String arrayId;
    @XmlElement(name = "PeerArrayId", required = true)
    protected String peerArrayId;
    // Not required, so getSourceDevices returns null when the element is absent; check for that
    // before calling getSourceDevice.
    @XmlElement(name = "SourceDevices")
    protected QuerySyncStatusParameters.SourceDevices sourceDevices;

    public String getArrayId() {
        return arrayId;
    }

    public String getPeerArrayId() {
        return peerArrayId;
    }

    // Inside this class the simple name SourceDevices means the nested type, not the package-level
    // one that syncOnce uses.
    public QuerySyncStatusParameters.SourceDevices getSourceDevices() {
        return sourceDevices;
    }

    /**
     * The source devices whose sync status is asked for.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "sourceDevice"
    })
    public static class SourceDevices {

        // Each QuerySyncById holds both the device id and its SyncId; JAXB adds one per
        // SourceDevice element, in document order.
        @XmlElement(name = "SourceDevice", required = true)
        protected List<QuerySyncById> sourceDevice;

        // Live list, created on first call.
        public List<QuerySyncById> getSourceDevice() {
            if (sourceDevice == null) {
                sourceDevice = new ArrayList<QuerySyncById>();
            }
            return this.sourceDevice;
        }

    }

}
