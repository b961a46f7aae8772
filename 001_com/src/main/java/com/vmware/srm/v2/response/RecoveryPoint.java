/*
 * Describes one recovery point by its required id attribute, plus optional Name and Time elements
 * written in that order. Any field left null is omitted on marshal.
 */
package com.vmware.srm.v2.response;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RecoveryPoint complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecoveryPoint", propOrder = {
    "name",
    "time"
})
public class RecoveryPoint {

    @XmlElement(name = "Name")
    protected String name;
    // Written in xsd:dateTime form from the calendar's fields, so a time zone set on the calendar
    // appears in the text. Left null, no Time element is written.
    @XmlElement(name = "Time")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar time;
    @XmlAttribute(required = true)
    protected String id;

    public void setName(String value) {
        this.name = value;
    }

    public void setTime(XMLGregorianCalendar value) {
        this.time = value;
    }

    public void setId(String value) {
        this.id = value;
    }

}
