/*
 * Holds the list of TargetDevice descriptions, written as repeated TargetDevice elements in list
 * order.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TargetDevices complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetDevices", propOrder = {
    "targetDevice"
})
public class TargetDevices {

    @XmlElement(name = "TargetDevice", required = true)
    protected List<TargetDevice> targetDevice;

    // Creates the list on the first call and returns the live list, so callers add entries to it
    // directly. A list left null or empty writes no elements.
    public List<TargetDevice> getTargetDevice() {
        if (targetDevice == null) {
            targetDevice = new ArrayList<TargetDevice>();
        }
        return this.targetDevice;
    }

}
