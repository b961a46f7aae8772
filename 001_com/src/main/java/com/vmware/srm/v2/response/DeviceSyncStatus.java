/*
 * Synchronization states; COMPLETE maps to complete and IN_PROGRESS to inProgress in the XML.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeviceSyncStatus.
 * 
 */
@XmlType(name = "DeviceSyncStatus")
@XmlEnum
public enum DeviceSyncStatus {

    @XmlEnumValue("complete")
    COMPLETE,
    @XmlEnumValue("inProgress")
    IN_PROGRESS;

}
