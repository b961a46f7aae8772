/*
 * Carries an unmarshalled queryReplicationSettings request: the array ids and the source devices,
 * all bound by JAXB to fields that are exposed only through getters.
 */
package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of queryReplicationSettings: the arrays and the source devices asked about.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryReplicationSettingsParameters", propOrder = {
    "arrayId",
    "peerArrayId",
    "sourceDevices"
})
public class QueryReplicationSettingsParameters {

    @XmlElement(name = "ArrayId", required = true)
    protected String arrayId;
    @XmlElement(name = "PeerArrayId", required = true)
    protected String peerArrayId;
    // The package-level SourceDevices, whose entries carry only an id, unlike the nested list in
    // QuerySyncStatusParameters, which adds a sync id.
    @XmlElement(name = "SourceDevices", required = true)
    protected SourceDevices sourceDevices;

    public String getArrayId() {
        return arrayId;
    }

    public String getPeerArrayId() {
        return peerArrayId;
    }

    public SourceDevices getSourceDevices() {
        return sourceDevices;
    }

}
