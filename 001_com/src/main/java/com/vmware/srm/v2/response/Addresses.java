/*
 * Wraps the address entries of a connection; each NamedParameter is written as one Address
 * element.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Addresses complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Addresses", propOrder = {
    "address"
})
public class Addresses {

    @XmlElement(name = "Address", required = true)
    protected List<NamedParameter> address;

    // Creates the list lazily and returns the live instance; callers add entries to it because
    // there is no setter.
    public List<NamedParameter> getAddress() {
        if (address == null) {
            address = new ArrayList<NamedParameter>();
        }
        return this.address;
    }

}
