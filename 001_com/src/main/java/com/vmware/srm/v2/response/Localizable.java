package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for Localizable complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Localizable", propOrder = {
    "value"
})
@XmlSeeAlso({
    // @XmlSeeAlso pulls CustomProperties.CustomProperty into the same JAXBContext whenever
    // Localizable is bound, even if nothing references it directly.
    CustomProperties.CustomProperty.class
})
public class Localizable {

    // This field holds the element's text content. For example, <X stringId="a">text</X> gives
    // value "text" and stringId "a". JAXB allows only attributes alongside an @XmlValue field, so
    // no @XmlElement field can be added to this class.
    @XmlValue
    protected String value;
    // stringId is optional and stays null when absent.
    @XmlAttribute
    protected String stringId;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the stringId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStringId() {
        return stringId;
    }

    /**
     * Sets the value of the stringId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStringId(String value) {
        this.stringId = value;
    }

}
