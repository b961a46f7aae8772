/*
 * Device states; the single constant READ_WRITE maps to the XML value readWrite.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeviceState.
 * 
 */
@XmlType(name = "DeviceState")
@XmlEnum
public enum DeviceState {

    @XmlEnumValue("readWrite")
    READ_WRITE;

}
