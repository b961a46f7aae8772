/*
 * Holds localized text entries for one locale: a required locale attribute and a list of String
 * elements. Each entry carries its id as an attribute and its text as element content.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for Strings complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Strings", propOrder = {
    "string"
})
public class Strings {

    @XmlElement(name = "String")
    protected List<Strings.String> string;
    // Inside this class, String names the nested type, so plain Java strings must be written as
    // java.lang.String. Dropping the qualification would change the type of these fields.
    @XmlAttribute(required = true)
    protected java.lang.String locale;

    // Creates the list on the first call and returns the live list. Entries are written in list
    // order, and none are written if the list is empty.
    public List<Strings.String> getString() {
        if (string == null) {
            string = new ArrayList<Strings.String>();
        }
        return this.string;
    }

    public void setLocale(java.lang.String value) {
        this.locale = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class String {

        // @XmlValue makes this field the element's text content. For example, value Hello with id
        // x is written as a String element with attribute id="x" and text Hello.
        @XmlValue
        protected java.lang.String value;
        @XmlAttribute(required = true)
        protected java.lang.String id;

        public void setValue(java.lang.String value) {
            this.value = value;
        }

        public void setId(java.lang.String value) {
            this.id = value;
        }

    }

}
