package com.vmware.srm.v2.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Connection elements of a command, one per array the command may reach.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Connections", propOrder = {
    "connection"
})
public class Connections {

    @XmlElement(name = "Connection", required = true)
    protected List<Connection> connection;

    // Live list, created on first call.
    public List<Connection> getConnection() {
        if (connection == null) {
            connection = new ArrayList<Connection>();
        }
        return this.connection;
    }

}
