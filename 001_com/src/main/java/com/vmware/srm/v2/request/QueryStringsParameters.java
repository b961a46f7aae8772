/*
 * Carries the single Locale value of a queryStrings request, set by JAXB from its element; the
 * getter returns null if an unvalidated request lacks that element.
 */
package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of queryStrings: the language code of the strings wanted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryStringsParameters", propOrder = {
    "locale"
})
public class QueryStringsParameters {

    @XmlElement(name = "Locale", required = true)
    protected String locale;

    public String getLocale() {
        return locale;
    }

}
