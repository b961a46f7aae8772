/*
 * Builds a per-device status list. The caller creates a Devices holder, adds DeviceStatus entries
 * through getDevice, and attaches the holder with setDevices. Without setDevices the Devices
 * element is left out, even if entries were built. The nested ConsistencyGroups class has no
 * fields.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeviceStatusResults complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeviceStatusResults", propOrder = {
    "devices"
})
public class DeviceStatusResults {

    @XmlElement(name = "Devices")
    protected DeviceStatusResults.Devices devices;

    public void setDevices(DeviceStatusResults.Devices value) {
        this.devices = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "device"
    })
    public static class Devices {

        // Each DeviceStatus in this list becomes one Device element inside Devices.
        @XmlElement(name = "Device", required = true)
        protected List<DeviceStatus> device;

        // Creates the list lazily and returns the live instance.
        public List<DeviceStatus> getDevice() {
            if (device == null) {
                device = new ArrayList<DeviceStatus>();
            }
            return this.device;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ConsistencyGroups {

    }

}
