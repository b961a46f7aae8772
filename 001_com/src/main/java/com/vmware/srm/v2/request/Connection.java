package com.vmware.srm.v2.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One array connection: the id names the connection type (Array or PeerArray); the addresses and
 * the password reach the array. Username and Password are optional elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Connection", propOrder = {
    "username",
    "password",
    "addresses"
})
public class Connection {

    @XmlElement(name = "Username")
    protected String username;
    @XmlElement(name = "Password")
    protected String password;
    @XmlElement(name = "Addresses", required = true)
    protected Connection.Addresses addresses;
    @XmlAttribute(required = true)
    protected String id;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public Connection.Addresses getAddresses() {
        return addresses;
    }

    public String getId() {
        return id;
    }

    /**
     * The Address elements of a connection.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "address"
    })
    public static class Addresses {

        @XmlElement(name = "Address", required = true)
        protected List<ParameterValue> address;

        // Live list, created on first call.
        public List<ParameterValue> getAddress() {
            if (address == null) {
                address = new ArrayList<ParameterValue>();
            }
            return this.address;
        }

    }

}
