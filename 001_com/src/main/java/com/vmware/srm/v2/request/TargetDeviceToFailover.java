package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A device to fail over, named by its key (the device WWN).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetDeviceToFailover")
public class TargetDeviceToFailover
    extends TargetDeviceToFailoverBase
{

    @XmlAttribute(required = true)
    protected String key;

    public String getKey() {
        return key;
    }

}
