/*
 * Binds one locale entry whose only data is the required id attribute. With field access JAXB
 * reads the field directly, so no getter is needed for marshalling.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for LocaleElement complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocaleElement")
public class LocaleElement {

    @XmlAttribute(required = true)
    protected String id;

    public void setId(String value) {
        this.id = value;
    }

}
