/*
 * Binds the SraConfigurationData XML root element to a Java object through JAXB field access. It
 * holds a log retention count, a snapshot percentage, a list of supported locales, an
 * array-password flag and a required version attribute. The accessors read and write the fields
 * directly; only getVersion and getLocale add behaviour, a fallback version and a lazily created
 * list.
 */
package com.soltevo.sra.config.data;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order in which the four child elements are written when marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "logFileRetentionCount",
    "snapshotBasePercentage",
    "supportedLocales",
    "passwordRequiredForArrayAccess"
})
@XmlRootElement(name = "SraConfigurationData")
public class SraConfigurationData {

    // JAXB uses defaultValue only for an element that is present but empty; when the element is
    // absent, the field, and so its getter, stays null.
    @XmlElement(name = "LogFileRetentionCount", defaultValue = "30")
    protected BigInteger logFileRetentionCount;
    @XmlElement(name = "SnapshotBasePercentage", defaultValue = "15")
    protected Integer snapshotBasePercentage;
    @XmlElement(name = "SupportedLocales", required = true)
    protected SraConfigurationData.SupportedLocales supportedLocales;
    // This is a primitive, so an absent element reads as false rather than null.
    @XmlElement(name = "PasswordRequiredForArrayAccess")
    protected boolean passwordRequiredForArrayAccess;
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String version;

    public BigInteger getLogFileRetentionCount() {
        return logFileRetentionCount;
    }

    public void setLogFileRetentionCount(BigInteger value) {
        this.logFileRetentionCount = value;
    }

    public Integer getSnapshotBasePercentage() {
        return snapshotBasePercentage;
    }

    public void setSnapshotBasePercentage(Integer value) {
        this.snapshotBasePercentage = value;
    }

    public SraConfigurationData.SupportedLocales getSupportedLocales() {
        return supportedLocales;
    }

    public void setSupportedLocales(SraConfigurationData.SupportedLocales value) {
        this.supportedLocales = value;
    }

    public boolean isPasswordRequiredForArrayAccess() {
        return passwordRequiredForArrayAccess;
    }

    public void setPasswordRequiredForArrayAccess(boolean value) {
        this.passwordRequiredForArrayAccess = value;
    }

    public String getVersion() {
        // A missing version attribute reads as "1.0", but the field itself stays null, so nothing
        // is written for the attribute when marshalling.
        if (version == null) {
            return "1.0";
        }
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "locale"
    })
    public static class SupportedLocales {

        @XmlElement(name = "Locale")
        protected List<LocalizationType> locale;

        public List<LocalizationType> getLocale() {
            // The list is created on the first call and returned itself, not a copy, so callers
            // add locales by changing the returned list.
            if (locale == null) {
                locale = new ArrayList<LocalizationType>();
            }
            return this.locale;
        }

    }

}
