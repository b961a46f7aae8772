/*
 * Wraps per-target status entries: an optional TargetDevices element whose nested list holds one
 * TargetDeviceStatus per device key. Response uses this type for both
 * CheckTestFailoverStartResults and TestFailoverStopResults. The nested TargetGroups declares no
 * fields, and nothing in this class refers to it.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TargetDeviceStatusResults complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetDeviceStatusResults", propOrder = {
    "targetDevices"
})
public class TargetDeviceStatusResults {

    // The nested TargetDevices, not the top-level class that lists TargetDevice descriptions. The
    // qualified name keeps the two apart.
    @XmlElement(name = "TargetDevices")
    protected TargetDeviceStatusResults.TargetDevices targetDevices;

    // Returns null until setTargetDevices is called.
    public TargetDeviceStatusResults.TargetDevices getTargetDevices() {
        return targetDevices;
    }

    public void setTargetDevices(TargetDeviceStatusResults.TargetDevices value) {
        this.targetDevices = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "targetDevice"
    })
    public static class TargetDevices {

        @XmlElement(name = "TargetDevice", required = true)
        protected List<TargetDeviceStatus> targetDevice;

        // Creates the list lazily and returns the live list. Entries are written in list order,
        // and none are written when it is empty.
        public List<TargetDeviceStatus> getTargetDevice() {
            if (targetDevice == null) {
                targetDevice = new ArrayList<TargetDeviceStatus>();
            }
            return this.targetDevice;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TargetGroups {

    }

}
