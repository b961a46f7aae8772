/*
 * Lists the connections an adapter offers. Code adds Connection objects to the list from
 * getConnection, and JAXB writes one Connection element per entry.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AdapterConnectionParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdapterConnectionParameters", propOrder = {
    "connection"
})
public class AdapterConnectionParameters {

    @XmlElement(name = "Connection", required = true)
    protected List<Connection> connection;

    // Creates the list on the first call and returns the same instance after that, so additions
    // persist; with no additions nothing is written.
    public List<Connection> getConnection() {
        if (connection == null) {
            connection = new ArrayList<Connection>();
        }
        return this.connection;
    }

}
