/*
 * Device identification schemes; without an XmlEnumValue, the XML value is the constant name, WWN.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeviceIdentification.
 * 
 */
@XmlType(name = "DeviceIdentification")
@XmlEnum
public enum DeviceIdentification {

    WWN;

}
