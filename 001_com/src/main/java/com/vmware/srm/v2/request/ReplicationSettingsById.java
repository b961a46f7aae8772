package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A device, named by its id (the device WWN), whose replication is configured.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReplicationSettingsById")
public class ReplicationSettingsById {

    @XmlAttribute(required = true)
    protected String id;

    public String getId() {
        return id;
    }

}
