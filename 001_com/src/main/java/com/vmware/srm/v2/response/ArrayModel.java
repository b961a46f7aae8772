/*
 * Names an array model and its vendor. The vendor is Localizable while the model name is a plain
 * string, and both are written as required elements in Name, Vendor order.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayModel complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayModel", propOrder = {
    "name",
    "vendor"
})
public class ArrayModel {

    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Vendor", required = true)
    protected Localizable vendor;

    public void setName(String value) {
        this.name = value;
    }

    public void setVendor(Localizable value) {
        this.vendor = value;
    }

}
