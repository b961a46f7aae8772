/*
 * Builds the capabilities response. The caller creates the four parts and sets each one, and JAXB
 * writes them in propOrder order: ReplicationSoftwares, ArrayModels, Features, Commands. There are
 * only setters, so code fills the object and then marshals it. A part left unset stays null and
 * its element is left out of the output, even though the binding marks all four as required.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AdapterCapabilities complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdapterCapabilities", propOrder = {
    "replicationSoftwares",
    "arrayModels",
    "features",
    "commands"
})
public class AdapterCapabilities {

    @XmlElement(name = "ReplicationSoftwares", required = true)
    protected ReplicationSoftwares replicationSoftwares;
    @XmlElement(name = "ArrayModels", required = true)
    protected ArrayModels arrayModels;
    @XmlElement(name = "Features", required = true)
    protected Features features;
    @XmlElement(name = "Commands", required = true)
    protected Commands commands;

    public void setReplicationSoftwares(ReplicationSoftwares value) {
        this.replicationSoftwares = value;
    }

    public void setArrayModels(ArrayModels value) {
        this.arrayModels = value;
    }

    public void setFeatures(Features value) {
        this.features = value;
    }

    public void setCommands(Commands value) {
        this.commands = value;
    }

}
