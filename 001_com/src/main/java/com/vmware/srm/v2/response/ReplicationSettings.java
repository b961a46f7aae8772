/*
 * Wraps per-device replication settings. The outer class holds one optional SourceDevices element,
 * and that element's nested list carries one ReplicationSettingsById entry per device. Callers can
 * fill the list through getSourceDevice before or after attaching the container with
 * setSourceDevices, because the list is live. The other three nested classes declare no fields,
 * and nothing in this class refers to them.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReplicationSettings complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReplicationSettings", propOrder = {
    "sourceDevices"
})
public class ReplicationSettings {

    // Refers to the nested SourceDevices, not the top-level class of the same name, which lists
    // SourceDevice entries instead. The qualified name keeps the two apart.
    @XmlElement(name = "SourceDevices")
    protected ReplicationSettings.SourceDevices sourceDevices;

    // Returns null until setSourceDevices is called. Nothing is created here.
    public ReplicationSettings.SourceDevices getSourceDevices() {
        return sourceDevices;
    }

    public void setSourceDevices(ReplicationSettings.SourceDevices value) {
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
        protected List<ReplicationSettingsById> sourceDevice;

        // Creates the list lazily. Entries added to the returned list are the ones marshalled, in
        // list order, and an empty list writes no SourceDevice elements.
        public List<ReplicationSettingsById> getSourceDevice() {
            if (sourceDevice == null) {
                sourceDevice = new ArrayList<ReplicationSettingsById>();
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
