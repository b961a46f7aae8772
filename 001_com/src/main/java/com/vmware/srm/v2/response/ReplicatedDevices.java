/*
 * Pairs the source and target device lists of a replicated-devices result, writing SourceDevices
 * before TargetDevices. Either may stay null and is then omitted. Both fields use the top-level
 * list types, not the nested ones of the same names in other result classes.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReplicatedDevices complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReplicatedDevices", propOrder = {
    "sourceDevices",
    "targetDevices"
})
public class ReplicatedDevices {

    @XmlElement(name = "SourceDevices")
    protected SourceDevices sourceDevices;
    @XmlElement(name = "TargetDevices")
    protected TargetDevices targetDevices;

    public void setSourceDevices(SourceDevices value) {
        this.sourceDevices = value;
    }

    public void setTargetDevices(TargetDevices value) {
        this.targetDevices = value;
    }

}
