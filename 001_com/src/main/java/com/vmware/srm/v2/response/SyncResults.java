/*
 * Wraps per-device sync results under an optional SourceDevices element, whose nested list holds
 * one SyncResultById per device. Response uses this type for both SyncOnceResults and
 * QuerySyncStatusResults. Callers fill the list through getSourceDevice and attach the container
 * with setSourceDevices, in either order. ConsistencyGroups, TargetDevices and TargetGroups
 * declare no fields, and nothing in this class refers to them.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SyncResults complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SyncResults", propOrder = {
    "sourceDevices"
})
public class SyncResults {

    // The nested SourceDevices, distinct from the top-level class that lists SourceDevice objects.
    @XmlElement(name = "SourceDevices")
    protected SyncResults.SourceDevices sourceDevices;

    // Returns null until setSourceDevices is called. Nothing is created here.
    public SyncResults.SourceDevices getSourceDevices() {
        return sourceDevices;
    }

    public void setSourceDevices(SyncResults.SourceDevices value) {
        this.sourceDevices = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "sourceDevice"
    })
    public static class SourceDevices {

        @XmlElement(name = "SourceDevice", required = true)
        protected List<SyncResultById> sourceDevice;

        // Creates the list lazily and returns the live list. Entries are marshalled in list order.
        public List<SyncResultById> getSourceDevice() {
            if (sourceDevice == null) {
                sourceDevice = new ArrayList<SyncResultById>();
            }
            return this.sourceDevice;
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


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TargetDevices {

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
