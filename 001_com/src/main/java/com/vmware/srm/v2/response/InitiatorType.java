/*
 * Lists the two initiator kinds a response can name. FC is written under its own name, and I_SCSI
 * is written as iSCSI.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InitiatorType.
 * 
 */
@XmlType(name = "InitiatorType")
@XmlEnum
public enum InitiatorType {

    FC,
    @XmlEnumValue("iSCSI")
    I_SCSI;

}
