package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Declared from most to least severe; the log appenders compare ordinals in this order.
 */
@XmlType(name = "LogLevel")
@XmlEnum
public enum LogLevel {

    @XmlEnumValue("error")
    ERROR("error"),
    @XmlEnumValue("warning")
    WARNING("warning"),
    @XmlEnumValue("info")
    INFO("info"),
    @XmlEnumValue("verbose")
    VERBOSE("verbose"),
    @XmlEnumValue("trivia")
    TRIVIA("trivia");
    private final String value;

    LogLevel(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

}
