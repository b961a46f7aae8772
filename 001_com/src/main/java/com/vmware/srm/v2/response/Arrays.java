/*
 * Collects discovered arrays, each written as an Array element. The element is not marked
 * required, so the binding allows zero arrays.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Arrays complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Arrays", propOrder = {
    "array"
})
public class Arrays {

    @XmlElement(name = "Array")
    protected List<Array> array;

    // Creates the list lazily and returns the live instance; add entries to it directly.
    public List<Array> getArray() {
        if (array == null) {
            array = new ArrayList<Array>();
        }
        return this.array;
    }

}
