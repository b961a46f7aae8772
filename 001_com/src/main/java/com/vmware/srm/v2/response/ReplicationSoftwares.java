/*
 * Holds the list of replication software entries, written as repeated ReplicationSoftware elements
 * in list order.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReplicationSoftwares complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReplicationSoftwares", propOrder = {
    "replicationSoftware"
})
public class ReplicationSoftwares {

    @XmlElement(name = "ReplicationSoftware", required = true)
    protected List<ReplicationSoftware> replicationSoftware;

    // Creates the list on the first call and returns the live list, so callers add entries to it
    // directly. A list left null or empty writes no elements.
    public List<ReplicationSoftware> getReplicationSoftware() {
        if (replicationSoftware == null) {
            replicationSoftware = new ArrayList<ReplicationSoftware>();
        }
        return this.replicationSoftware;
    }

}
