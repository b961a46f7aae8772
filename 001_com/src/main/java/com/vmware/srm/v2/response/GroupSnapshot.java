package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GroupSnapshot complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupSnapshot", propOrder = {
})
public class GroupSnapshot {

    // propOrder is empty, which JAXB maps to xs:all, so TargetDevices and RecoveryPoint may arrive
    // in either order, each at most once. Inside this class the simple name TargetDevices means
    // the nested GroupSnapshot.TargetDevices, because a member class shadows a class of the same
    // name in the package. It does not mean the package-level TargetDevices class.
    @XmlElement(name = "TargetDevices", required = true)
    protected TargetDevices targetDevices;
    @XmlElement(name = "RecoveryPoint", required = true)
    protected RecoveryPoint recoveryPoint;
    // The required flag only shapes the schema. JAXB writes fields directly and does not reject a
    // missing attribute by itself, so getId can return null after unmarshalling.
    @XmlAttribute(required = true)
    protected String id;

    /**
     * Gets the value of the targetDevices property.
     * 
     * @return
     *     possible object is
     *     {@link TargetDevices }
     *     
     */
    public TargetDevices getTargetDevices() {
        return targetDevices;
    }

    /**
     * Sets the value of the targetDevices property.
     * 
     * @param value
     *     allowed object is
     *     {@link TargetDevices }
     *     
     */
    public void setTargetDevices(TargetDevices value) {
        this.targetDevices = value;
    }

    /**
     * Gets the value of the recoveryPoint property.
     * 
     * @return
     *     possible object is
     *     {@link RecoveryPoint }
     *     
     */
    public RecoveryPoint getRecoveryPoint() {
        return recoveryPoint;
    }

    /**
     * Sets the value of the recoveryPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link RecoveryPoint }
     *     
     */
    public void setRecoveryPoint(RecoveryPoint value) {
        this.recoveryPoint = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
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

        // JAXB stores every TargetDevice element straight into this field. When the document has
        // none, the field stays null until getTargetDevice creates the list.
        @XmlElement(name = "TargetDevice", required = true)
        protected List<TargetDevices.TargetDevice> targetDevice;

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
         * {@link TargetDevices.TargetDevice }
         * 
         * 
         */
        public List<TargetDevices.TargetDevice> getTargetDevice() {
            // Creating the list on first access means callers never see null. With no TargetDevice
            // elements the result is an empty list, not an error. The list returned is the live
            // one that gets marshalled, which is why there is no setter.
            if (targetDevice == null) {
                targetDevice = new ArrayList<TargetDevices.TargetDevice>();
            }
            return this.targetDevice;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "snapshot"
        })
        public static class TargetDevice {

            // Snapshot here is the package-level type, since this class declares no member by that
            // name. Like id above, key is required in the schema only and may be null when absent.
            @XmlElement(name = "Snapshot", required = true)
            protected Snapshot snapshot;
            @XmlAttribute(required = true)
            protected String key;

            /**
             * Gets the value of the snapshot property.
             * 
             * @return
             *     possible object is
             *     {@link Snapshot }
             *     
             */
            public Snapshot getSnapshot() {
                return snapshot;
            }

            /**
             * Sets the value of the snapshot property.
             * 
             * @param value
             *     allowed object is
             *     {@link Snapshot }
             *     
             */
            public void setSnapshot(Snapshot value) {
                this.snapshot = value;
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
