/*
 * Holds the list of locale entries, written as repeated Locale elements.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Locales complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Locales", propOrder = {
    "locale"
})
public class Locales {

    @XmlElement(name = "Locale", required = true)
    protected List<LocaleElement> locale;

    // Creates the list on the first call and returns the live list, so callers add entries to it
    // directly. A list left null or empty writes no Locale elements.
    public List<LocaleElement> getLocale() {
        if (locale == null) {
            locale = new ArrayList<LocaleElement>();
        }
        return this.locale;
    }

}
