/*
 * Describes one connection the adapter needs: a Localizable title and hint, the addresses, and an
 * optional password parameter, all keyed by the id attribute. The fields are filled through
 * setters only and marshalled as Title, Hint, Addresses, Password, with id as an attribute.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Connection complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Connection", propOrder = {
    "title",
    "hint",
    "addresses",
    "password"
})
public class Connection {

    @XmlElement(name = "Title", required = true)
    protected Localizable title;
    @XmlElement(name = "Hint", required = true)
    protected Localizable hint;
    @XmlElement(name = "Addresses", required = true)
    protected Addresses addresses;
    // The only optional element here; a null value leaves Password out of the output.
    @XmlElement(name = "Password")
    protected Parameter password;
    @XmlAttribute(required = true)
    protected String id;

    public void setTitle(Localizable value) {
        this.title = value;
    }

    public void setHint(Localizable value) {
        this.hint = value;
    }

    public void setAddresses(Addresses value) {
        this.addresses = value;
    }

    public void setPassword(Parameter value) {
        this.password = value;
    }

    public void setId(String value) {
        this.id = value;
    }

}
