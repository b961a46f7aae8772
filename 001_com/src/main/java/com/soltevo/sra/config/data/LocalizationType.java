/*
 * Binds one language/country pair from the configuration XML. With FIELD access JAXB reads and
 * writes the two fields directly, so the setters serve only code that builds entries by hand.
 */
package com.soltevo.sra.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A supported locale: a language code and a country code, as in &lt;Language&gt;de&lt;/Language&gt;
 * &lt;Country&gt;DE&lt;/Country&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocalizationType", propOrder = {
    "language",
    "country"
})
public class LocalizationType {

    // propOrder fixes the element order, so Language is written before Country, and an absent
    // element leaves its field null.
    @XmlElement(name = "Language", required = true)
    protected String language;
    @XmlElement(name = "Country", required = true)
    protected String country;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

}
