/*
 * Binds the parsed testFailoverStop request: during unmarshalling JAXB sets both fields directly,
 * and callers can only read them through the getters because no setters exist.
 */
package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of testFailoverStop: the array and the devices whose test is ended.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestFailoverStopParameters", propOrder = {
    "arrayId",
    "targetDevices"
})
public class TestFailoverStopParameters {

    // Either getter returns null when its element was missing from the input, so callers should
    // check before use.
    @XmlElement(name = "ArrayId", required = true)
    protected String arrayId;
    @XmlElement(name = "TargetDevices", required = true)
    protected TargetDevices targetDevices;

    public String getArrayId() {
        return arrayId;
    }

    public TargetDevices getTargetDevices() {
        return targetDevices;
    }

}
