package com.vmware.srm.v2.response;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * An error or warning: the notification code, and one child element per argument, named
 * after the argument type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Error", propOrder = {
    "any"
})
public class Error {

    @XmlAnyElement
    protected List<Element> any;
    @XmlAttribute(required = true)
    protected BigInteger code;

    public List<Element> getAny() {
        if (any == null) {
            any = new ArrayList<Element>();
        }
        return this.any;
    }

    public void setCode(BigInteger value) {
        this.code = value;
    }

}
