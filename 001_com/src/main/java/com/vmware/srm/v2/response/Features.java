/*
 * Describes adapter features: a required device identification scheme, an optional dynamic access
 * restriction flag, and a required list of protocols. The caller builds a Protocols holder, adds
 * Protocol values through getProtocol, and passes it to setProtocols. The nested
 * VmImageConsistency class has no fields.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Features complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Features", propOrder = {
    "deviceIdentification",
    "dynamicAccessRestriction",
    "protocols"
})
public class Features {

    // DeviceIdentification has only WWN, so any value that is set is written as WWN.
    @XmlElement(name = "DeviceIdentification", required = true)
    protected DeviceIdentification deviceIdentification;
    // EmptyElement has no content, so this works as a flag: a non-null value writes an empty
    // DynamicAccessRestriction element, and null leaves it out.
    @XmlElement(name = "DynamicAccessRestriction")
    protected EmptyElement dynamicAccessRestriction;
    @XmlElement(name = "Protocols", required = true)
    protected Features.Protocols protocols;

    public void setDeviceIdentification(DeviceIdentification value) {
        this.deviceIdentification = value;
    }

    public void setDynamicAccessRestriction(EmptyElement value) {
        this.dynamicAccessRestriction = value;
    }

    public void setProtocols(Features.Protocols value) {
        this.protocols = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "protocol"
    })
    public static class Protocols {

        @XmlElement(name = "Protocol", required = true)
        protected List<Protocol> protocol;

        // Creates the list lazily and returns the live instance; each entry becomes one Protocol
        // element.
        public List<Protocol> getProtocol() {
            if (protocol == null) {
                protocol = new ArrayList<Protocol>();
            }
            return this.protocol;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class VmImageConsistency {

    }

}
