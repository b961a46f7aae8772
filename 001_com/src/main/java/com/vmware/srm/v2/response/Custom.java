/*
 * Carries arbitrary XML content: @XmlAnyElement makes JAXB keep each unknown child as a DOM
 * Element and write each stored Element as a child, in list order.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * <p>Java class for Custom complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Custom", propOrder = {
    "any"
})
public class Custom {

    @XmlAnyElement
    protected List<Element> any;

    // Creates the list lazily and returns the live instance; add Elements to it.
    public List<Element> getAny() {
        if (any == null) {
            any = new ArrayList<Element>();
        }
        return this.any;
    }

}
