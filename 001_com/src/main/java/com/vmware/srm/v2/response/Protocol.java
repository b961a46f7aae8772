/*
 * Lists the two protocols a response can name. FC is written under its own name, and I_SCSI is
 * written as iSCSI.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Protocol.
 * 
 */
@XmlType(name = "Protocol")
@XmlEnum
public enum Protocol {

    FC,
    @XmlEnumValue("iSCSI")
    I_SCSI;

}
