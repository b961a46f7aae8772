package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryRecoveryPointsResults complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryRecoveryPointsResults", propOrder = {
    "targetGroups",
    "targetDevices"
})
public class QueryRecoveryPointsResults {

    // Both wrappers are optional and are null when their element is absent, unlike the list
    // getters below, which never return null. propOrder fixes the output order, so TargetGroups is
    // always written before TargetDevices.
    @XmlElement(name = "TargetGroups")
    protected QueryRecoveryPointsResults.TargetGroups targetGroups;
    @XmlElement(name = "TargetDevices")
    protected QueryRecoveryPointsResults.TargetDevices targetDevices;

    /**
     * Gets the value of the targetGroups property.
     * 
     * @return
     *     possible object is
     *     {@link QueryRecoveryPointsResults.TargetGroups }
     *     
     */
    public QueryRecoveryPointsResults.TargetGroups getTargetGroups() {
        return targetGroups;
    }

    /**
     * Sets the value of the targetGroups property.
     * 
     * @param value
     *     allowed object is
     *     {@link QueryRecoveryPointsResults.TargetGroups }
     *     
     */
    public void setTargetGroups(QueryRecoveryPointsResults.TargetGroups value) {
        this.targetGroups = value;
    }

    /**
     * Gets the value of the targetDevices property.
     * 
     * @return
     *     possible object is
     *     {@link QueryRecoveryPointsResults.TargetDevices }
     *     
     */
    public QueryRecoveryPointsResults.TargetDevices getTargetDevices() {
        return targetDevices;
    }

    /**
     * Sets the value of the targetDevices property.
     * 
     * @param value
     *     allowed object is
     *     {@link QueryRecoveryPointsResults.TargetDevices }
     *     
     */
    public void setTargetDevices(QueryRecoveryPointsResults.TargetDevices value) {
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

        // JAXB binds each TargetDevice element here, and the field stays null until the getter
        // creates it. Because required is not checked at unmarshal time, an empty TargetDevices
        // wrapper is accepted.
        @XmlElement(name = "TargetDevice", required = true)
        protected List<QueryRecoveryPointsResults.TargetDevices.TargetDevice> targetDevice;

        /**
         * Gets the value of the targetDevice property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the targetDevice property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getTargetDevice().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link QueryRecoveryPointsResults.TargetDevices.TargetDevice }
         * 
         * 
         */
        public List<QueryRecoveryPointsResults.TargetDevices.TargetDevice> getTargetDevice() {
            // Creating the list on first access means callers never see null. An empty wrapper
            // yields an empty list. Items are appended to this live list because there is no
            // setter.
            if (targetDevice == null) {
                targetDevice = new ArrayList<QueryRecoveryPointsResults.TargetDevices.TargetDevice>();
            }
            return this.targetDevice;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "recoveryPoints",
            "error"
        })
        public static class TargetDevice {

            // recoveryPoints and error are each optional and independent. This type allows both to
            // be set or both to be null, so readers have to check each one. When both are present
            // they are written in propOrder, RecoveryPoints then Error.
            @XmlElement(name = "RecoveryPoints")
            protected RecoveryPoints recoveryPoints;
            @XmlElement(name = "Error")
            protected Error error;
            // key is required in the schema only and can be null after unmarshalling. Nothing here
            // keeps keys unique across entries.
            @XmlAttribute(required = true)
            protected String key;

            /**
             * Gets the value of the recoveryPoints property.
             * 
             * @return
             *     possible object is
             *     {@link RecoveryPoints }
             *     
             */
            public RecoveryPoints getRecoveryPoints() {
                return recoveryPoints;
            }

            /**
             * Sets the value of the recoveryPoints property.
             * 
             * @param value
             *     allowed object is
             *     {@link RecoveryPoints }
             *     
             */
            public void setRecoveryPoints(RecoveryPoints value) {
                this.recoveryPoints = value;
            }

            /**
             * Gets the value of the error property.
             * 
             * @return
             *     possible object is
             *     {@link Error }
             *     
             */
            public Error getError() {
                return error;
            }

            /**
             * Sets the value of the error property.
             * 
             * @param value
             *     allowed object is
             *     {@link Error }
             *     
             */
            public void setError(Error value) {
                this.error = value;
            }

            /**
             * Gets the value of the key property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getKey() {
                return key;
            }

            /**
             * Sets the value of the key property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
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
    @XmlType(name = "", propOrder = {
        "targetGroup"
    })
    public static class TargetGroups {

        // JAXB binds each TargetGroup element here, and the field stays null until getTargetGroup
        // creates it. An empty TargetGroups wrapper is accepted.
        @XmlElement(name = "TargetGroup", required = true)
        protected List<QueryRecoveryPointsResults.TargetGroups.TargetGroup> targetGroup;

        /**
         * Gets the value of the targetGroup property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the targetGroup property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getTargetGroup().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link QueryRecoveryPointsResults.TargetGroups.TargetGroup }
         * 
         * 
         */
        public List<QueryRecoveryPointsResults.TargetGroups.TargetGroup> getTargetGroup() {
            // Creating the list on first access means callers never see null. The returned list is
            // the live one that gets marshalled.
            if (targetGroup == null) {
                targetGroup = new ArrayList<QueryRecoveryPointsResults.TargetGroups.TargetGroup>();
            }
            return this.targetGroup;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "recoveryPoints",
            "error"
        })
        public static class TargetGroup {

            // This has the same shape as TargetDevices.TargetDevice but is a separate class. The
            // two are not interchangeable, and a change to one does not carry over to the other.
            // recoveryPoints and error are optional and independent, so either, both or neither
            // may be set.
            @XmlElement(name = "RecoveryPoints")
            protected RecoveryPoints recoveryPoints;
            @XmlElement(name = "Error")
            protected Error error;
            // key is required in the schema only and may be null after unmarshalling. Duplicate
            // keys across entries are not rejected.
            @XmlAttribute(required = true)
            protected String key;

            /**
             * Gets the value of the recoveryPoints property.
             * 
             * @return
             *     possible object is
             *     {@link RecoveryPoints }
             *     
             */
            public RecoveryPoints getRecoveryPoints() {
                return recoveryPoints;
            }

            /**
             * Sets the value of the recoveryPoints property.
             * 
             * @param value
             *     allowed object is
             *     {@link RecoveryPoints }
             *     
             */
            public void setRecoveryPoints(RecoveryPoints value) {
                this.recoveryPoints = value;
            }

            /**
             * Gets the value of the error property.
             * 
             * @return
             *     possible object is
             *     {@link Error }
             *     
             */
            public Error getError() {
                return error;
            }

            /**
             * Sets the value of the error property.
             * 
             * @param value
             *     allowed object is
             *     {@link Error }
             *     
             */
            public void setError(Error value) {
                this.error = value;
            }

            /**
             * Gets the value of the key property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getKey() {
                return key;
            }

            /**
             * Sets the value of the key property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setKey(String value) {
                this.key = value;
            }

        }

    }

}
