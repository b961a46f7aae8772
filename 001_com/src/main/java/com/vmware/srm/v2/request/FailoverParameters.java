package com.vmware.srm.v2.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of checkFailover, failover and testFailoverStart: the array, the devices to fail
 * over and the access groups to present them to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FailoverParameters", propOrder = {
    "arrayId",
    "accessGroups",
    "targetDevices"
})
public class FailoverParameters {

    @XmlElement(name = "ArrayId", required = true)
    protected String arrayId;
    @XmlElement(name = "AccessGroups")
    protected AccessGroups accessGroups;
    @XmlElement(name = "TargetDevices", required = true)
    protected FailoverParameters.TargetDevices targetDevices;

    public String getArrayId() {
        return arrayId;
    }

    public AccessGroups getAccessGroups() {
        return accessGroups;
    }

    public FailoverParameters.TargetDevices getTargetDevices() {
        return targetDevices;
    }

    /**
     * The devices to fail over.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "targetDevice"
    })
    public static class TargetDevices {

        @XmlElement(name = "TargetDevice", required = true)
        protected List<TargetDeviceToFailover> targetDevice;

        // Live list, created on first call.
        public List<TargetDeviceToFailover> getTargetDevice() {
            if (targetDevice == null) {
                targetDevice = new ArrayList<TargetDeviceToFailover>();
            }
            return this.targetDevice;
        }

    }

}
