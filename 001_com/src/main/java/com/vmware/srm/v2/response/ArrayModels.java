/*
 * Collects ArrayModel entries for the capabilities response.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayModels complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayModels", propOrder = {
    "arrayModel"
})
public class ArrayModels {

    @XmlElement(name = "ArrayModel", required = true)
    protected List<ArrayModel> arrayModel;

    // Creates the list on first use and returns the same instance, so callers fill it in place; an
    // empty list produces no ArrayModel elements.
    public List<ArrayModel> getArrayModel() {
        if (arrayModel == null) {
            arrayModel = new ArrayList<ArrayModel>();
        }
        return this.arrayModel;
    }

}
