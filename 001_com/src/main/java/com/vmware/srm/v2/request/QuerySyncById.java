package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A source device (id attribute, the device WWN) and the sync id of its last syncOnce.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QuerySyncById", propOrder = {
    "syncId"
})
public class QuerySyncById {

    @XmlElement(name = "SyncId", required = true)
    protected String syncId;
    @XmlAttribute(required = true)
    protected String id;

    public String getSyncId() {
        return syncId;
    }

    public String getId() {
        return id;
    }

}
