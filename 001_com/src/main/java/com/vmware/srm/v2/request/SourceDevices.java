package com.vmware.srm.v2.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of source devices, each named by its id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceDevices", propOrder = {
    "sourceDevice"
})
public class SourceDevices {

    @XmlElement(name = "SourceDevice")
    protected List<SourceDevice> sourceDevice;

    // Live list, created on first call.
    public List<SourceDevice> getSourceDevice() {
        if (sourceDevice == null) {
            sourceDevice = new ArrayList<SourceDevice>();
        }
        return this.sourceDevice;
    }

}
