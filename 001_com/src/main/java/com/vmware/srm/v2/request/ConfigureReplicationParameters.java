/*
 * Carries the parameters that restoreReplication and reverseReplication share; both unmarshal to
 * this one type under two element names. JAXB fills the three fields directly, and the nested
 * Devices holds the device ids.
 */
package com.vmware.srm.v2.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of restoreReplication and reverseReplication: the arrays and the devices whose
 * replication is restored or reversed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigureReplicationParameters", propOrder = {
    "arrayId",
    "peerArrayId",
    "devices"
})
public class ConfigureReplicationParameters {

    @XmlElement(name = "ArrayId", required = true)
    protected String arrayId;
    @XmlElement(name = "PeerArrayId", required = true)
    protected String peerArrayId;
    // Refers to the nested Devices, not to any package-level list; its entries are
    // ReplicationSettingsById, each carrying only an id.
    @XmlElement(name = "Devices", required = true)
    protected ConfigureReplicationParameters.Devices devices;

    public String getArrayId() {
        return arrayId;
    }

    public String getPeerArrayId() {
        return peerArrayId;
    }

    public ConfigureReplicationParameters.Devices getDevices() {
        return devices;
    }

    /**
     * The devices to configure.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "device"
    })
    public static class Devices {

        // Entries keep document order; callers should read them through getDevice, which turns a
        // null field into an empty list.
        @XmlElement(name = "Device", required = true)
        protected List<ReplicationSettingsById> device;

        // Live list, created on first call.
        public List<ReplicationSettingsById> getDevice() {
            if (device == null) {
                device = new ArrayList<ReplicationSettingsById>();
            }
            return this.device;
        }

    }

}
