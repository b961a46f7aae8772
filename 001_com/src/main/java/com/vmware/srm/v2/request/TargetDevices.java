package com.vmware.srm.v2.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of target devices, each named by its key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetDevices", propOrder = {
    "targetDevice"
})
public class TargetDevices {

    @XmlElement(name = "TargetDevice")
    protected List<TargetDevice> targetDevice;

    // Live list, created on first call.
    public List<TargetDevice> getTargetDevice() {
        if (targetDevice == null) {
            targetDevice = new ArrayList<TargetDevice>();
        }
        return this.targetDevice;
    }

}
