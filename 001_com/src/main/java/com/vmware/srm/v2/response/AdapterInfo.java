/*
 * Describes the adapter in a query response. Name and vendor are Localizable values, version and
 * uuid are plain strings, and helpUrl is optional. There are only setters; JAXB reads the fields
 * and writes Name, Version, Uuid, Vendor and HelpUrl in that order.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AdapterInfo complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdapterInfo", propOrder = {
    "name",
    "version",
    "uuid",
    "vendor",
    "helpUrl"
})
public class AdapterInfo {

    @XmlElement(name = "Name", required = true)
    protected Localizable name;
    @XmlElement(name = "Version", required = true)
    protected String version;
    @XmlElement(name = "Uuid", required = true)
    protected String uuid;
    @XmlElement(name = "Vendor", required = true)
    protected Localizable vendor;
    // The only element not marked required; while it is null, the HelpUrl element is left out.
    @XmlElement(name = "HelpUrl")
    protected String helpUrl;

    public void setName(Localizable value) {
        this.name = value;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }

    public void setVendor(Localizable value) {
        this.vendor = value;
    }

    public void setHelpUrl(String value) {
        this.helpUrl = value;
    }

}
