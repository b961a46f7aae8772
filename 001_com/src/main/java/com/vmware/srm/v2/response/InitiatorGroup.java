package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InitiatorGroup complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InitiatorGroup", propOrder = {
    "initiator"
})
public class InitiatorGroup {

    // JAXB binds each Initiator element into this field. With none present the field stays null,
    // and required is not checked at unmarshal time, so a group with no initiators is still
    // accepted.
    @XmlElement(name = "Initiator", required = true)
    protected List<Initiator> initiator;
    @XmlAttribute(required = true)
    protected String id;

    /**
     * Gets the value of the initiator property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the initiator property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInitiator().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Initiator }
     * 
     * 
     */
    public List<Initiator> getInitiator() {
        // Created on first access so callers never get null. Adding to the returned list is the
        // only way to populate it, because there is no setter.
        if (initiator == null) {
            initiator = new ArrayList<Initiator>();
        }
        return this.initiator;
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

}
