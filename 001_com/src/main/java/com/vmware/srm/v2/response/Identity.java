/*
 * Identifies a device by a WWN string, the only scheme DeviceIdentification offers, written as a
 * required Wwn element.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Identity complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Identity", propOrder = {
    "wwn"
})
public class Identity {

    @XmlElement(name = "Wwn", required = true)
    protected String wwn;

    // The setter does no format check; the string is written as given.
    public void setWwn(String value) {
        this.wwn = value;
    }

}
