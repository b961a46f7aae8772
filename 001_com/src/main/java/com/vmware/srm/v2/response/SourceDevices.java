/*
 * Holds the list of SourceDevice entries, written as repeated SourceDevice elements in list order.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SourceDevices complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceDevices", propOrder = {
    "sourceDevice"
})
public class SourceDevices {

    @XmlElement(name = "SourceDevice", required = true)
    protected List<SourceDevice> sourceDevice;

    // Creates the list on the first call and returns the live list, so callers add entries to it
    // directly. A list left null or empty writes no elements.
    public List<SourceDevice> getSourceDevice() {
        if (sourceDevice == null) {
            sourceDevice = new ArrayList<SourceDevice>();
        }
        return this.sourceDevice;
    }

}
