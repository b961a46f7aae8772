/*
 * Describes one discovered array. The caller sets the name, model, replication software and id,
 * and may also attach peer arrays. JAXB writes id as an attribute and the rest as child elements
 * in propOrder order.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Array complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Array", propOrder = {
    "name",
    "model",
    "replicationSoftware",
    "peerArrays"
})
public class Array {

    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Model", required = true)
    protected ArrayModel model;
    @XmlElement(name = "ReplicationSoftware", required = true)
    protected ReplicationSoftware replicationSoftware;
    @XmlElement(name = "PeerArrays")
    protected PeerArrays peerArrays;
    // Bound as an XML attribute named id rather than a child element; it is not written while
    // null.
    @XmlAttribute(required = true)
    protected String id;

    public void setName(String value) {
        this.name = value;
    }

    public void setModel(ArrayModel value) {
        this.model = value;
    }

    public void setReplicationSoftware(ReplicationSoftware value) {
        this.replicationSoftware = value;
    }

    // The only getter, so code can inspect or extend peer arrays already set; it returns null
    // until setPeerArrays is called.
    public PeerArrays getPeerArrays() {
        return peerArrays;
    }

    public void setPeerArrays(PeerArrays value) {
        this.peerArrays = value;
    }

    public void setId(String value) {
        this.id = value;
    }

}
