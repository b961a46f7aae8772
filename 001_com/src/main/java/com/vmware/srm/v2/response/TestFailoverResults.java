/*
 * Reports test failover start results per target device. The outer class holds an optional
 * TargetDevices element. Its nested list holds nested TargetDevice entries, each keyed by a
 * required key attribute and carrying an optional Error, Snapshot and Warnings in that order.
 * These nested types share names with top-level classes in the package, and the fully qualified
 * names on fields and getters make clear that the nested ones are meant. TargetGroups and its
 * inner TargetGroup declare no fields, and nothing here refers to them.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TestFailoverResults complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestFailoverResults", propOrder = {
    "targetDevices"
})
public class TestFailoverResults {

    // Holds the nested TargetDevices, not the top-level list of device descriptions.
    @XmlElement(name = "TargetDevices")
    protected TestFailoverResults.TargetDevices targetDevices;

    // Returns null until setTargetDevices is called. Nothing is created here.
    public TestFailoverResults.TargetDevices getTargetDevices() {
        return targetDevices;
    }

    public void setTargetDevices(TestFailoverResults.TargetDevices value) {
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

        // Element name TargetDevice, bound to the nested result type rather than the top-level
        // TargetDevice description.
        @XmlElement(name = "TargetDevice", required = true)
        protected List<TestFailoverResults.TargetDevices.TargetDevice> targetDevice;

        // Creates the list lazily and returns the live list. Entries added to it are marshalled in
        // list order.
        public List<TestFailoverResults.TargetDevices.TargetDevice> getTargetDevice() {
            if (targetDevice == null) {
                targetDevice = new ArrayList<TestFailoverResults.TargetDevices.TargetDevice>();
            }
            return this.targetDevice;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "error",
            "snapshot",
            "warnings"
        })
        public static class TargetDevice {

            // Error, Snapshot and Warnings are each optional, and any that is null is left out of
            // the output.
            @XmlElement(name = "Error")
            protected Error error;
            @XmlElement(name = "Snapshot")
            protected DeviceSnapshot snapshot;
            @XmlElement(name = "Warnings")
            protected Warnings warnings;
            @XmlAttribute(required = true)
            protected String key;

            public void setError(Error value) {
                this.error = value;
            }

            public void setSnapshot(DeviceSnapshot value) {
                this.snapshot = value;
            }

            // Returns null until setWarnings is called. It creates nothing, so callers must set a
            // Warnings object before adding to it.
            public Warnings getWarnings() {
                return warnings;
            }

            public void setWarnings(Warnings value) {
                this.warnings = value;
            }

            // Sets the required key. Nothing here checks that it is set before marshalling.
            public void setKey(String value) {
                this.key = value;
            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TargetGroups {


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class TargetGroup {

        }

    }

}
