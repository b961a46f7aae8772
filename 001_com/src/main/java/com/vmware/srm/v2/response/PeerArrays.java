package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PeerArrays complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PeerArrays", propOrder = {
    "peerArray"
})
public class PeerArrays {

    // JAXB binds each PeerArray element into this field, and it stays null when none was read.
    // Entries with the same id are kept as separate items, because nothing here checks for
    // duplicates.
    @XmlElement(name = "PeerArray", required = true)
    protected List<PeerArrays.PeerArray> peerArray;

    /**
     * Gets the value of the peerArray property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the peerArray property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPeerArray().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PeerArrays.PeerArray }
     * 
     * 
     */
    public List<PeerArrays.PeerArray> getPeerArray() {
        // Created on first access so callers never see null. The list returned is the live one
        // that gets marshalled, which is why there is no setter.
        if (peerArray == null) {
            peerArray = new ArrayList<PeerArrays.PeerArray>();
        }
        return this.peerArray;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PeerArray {

        /**
         * id is the only data a PeerArray carries. It is required in the schema only and may be
         * null after unmarshalling.
         */
        @XmlAttribute(required = true)
        protected String id;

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

    }

}
