package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Values of the type attribute of an Initiator.
 */
@XmlType(name = "InitiatorType")
@XmlEnum
public enum InitiatorType {

    FC,
    @XmlEnumValue("iSCSI")
    I_SCSI;

}
