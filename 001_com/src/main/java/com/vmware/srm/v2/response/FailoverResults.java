/*
 * Builds the failover result. The caller creates a TargetDevices holder, adds one TargetDevice per
 * device through getTargetDevice, fills in whichever of error, identity, recovery point, state and
 * warnings apply, and attaches the holder with setTargetDevices. Each TargetDevice has a required
 * key attribute and an optional id attribute. The nested TargetGroups hierarchy has no fields, so
 * it carries no data.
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
 * <p>Java class for FailoverResults complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FailoverResults", propOrder = {
    "targetDevices"
})
public class FailoverResults {

    // Optional: while it is null, no TargetDevices element is written.
    @XmlElement(name = "TargetDevices")
    protected FailoverResults.TargetDevices targetDevices;

    // Returns null until setTargetDevices is called, so code that adds devices through it must
    // first set a holder.
    public FailoverResults.TargetDevices getTargetDevices() {
        return targetDevices;
    }

    public void setTargetDevices(FailoverResults.TargetDevices value) {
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

        // Each entry becomes one TargetDevice element; the element is marked required, so the
        // binding expects at least one.
        @XmlElement(name = "TargetDevice", required = true)
        protected List<FailoverResults.TargetDevices.TargetDevice> targetDevice;

        // Creates the list lazily and returns the live instance; there is no setter.
        public List<FailoverResults.TargetDevices.TargetDevice> getTargetDevice() {
            if (targetDevice == null) {
                targetDevice = new ArrayList<FailoverResults.TargetDevices.TargetDevice>();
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
            "identity",
            "recoveryPoint",
            "state",
            "warnings"
        })
        public static class TargetDevice {

            // Child elements are written in propOrder order: Error, Identity, RecoveryPoint,
            // State, Warnings. Each null field is left out.
            @XmlElement(name = "Error")
            protected Error error;
            @XmlElement(name = "Identity")
            protected Identity identity;
            @XmlElement(name = "RecoveryPoint")
            protected RecoveryPoint recoveryPoint;
            @XmlElement(name = "State")
            protected DeviceState state;
            @XmlElement(name = "Warnings")
            protected Warnings warnings;
            // Key is the required attribute and id beside it is optional; each is written only
            // when non-null.
            @XmlAttribute(required = true)
            protected String key;
            @XmlAttribute
            protected String id;

            public void setError(Error value) {
                this.error = value;
            }

            public void setIdentity(Identity value) {
                this.identity = value;
            }

            public void setRecoveryPoint(RecoveryPoint value) {
                this.recoveryPoint = value;
            }

            // DeviceState has a single constant, so any state that is set is written as readWrite.
            public void setState(DeviceState value) {
                this.state = value;
            }

            // The only getter on this class, so callers can add to warnings already attached; it
            // returns null until setWarnings is called.
            public Warnings getWarnings() {
                return warnings;
            }

            public void setWarnings(Warnings value) {
                this.warnings = value;
            }

            public void setKey(String value) {
                this.key = value;
            }

            public void setId(String value) {
                this.id = value;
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


            /**
             * <p>Java class for anonymous complex type.
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class TargetDevices {


                /**
                 * <p>Java class for anonymous complex type.
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class TargetDevice {

                }

            }

        }

    }

}
