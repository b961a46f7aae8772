/*
 * Binds a parameter's Title and Hint, written in that order as propOrder fixes. @XmlSeeAlso makes
 * any JAXB context built from this class also bind NamedParameter. Both elements are marked
 * required, but the setters accept null, and a null element is left out.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Parameter complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Parameter", propOrder = {
    "title",
    "hint"
})
@XmlSeeAlso({
    NamedParameter.class
})
public class Parameter {

    @XmlElement(name = "Title", required = true)
    protected Localizable title;
    @XmlElement(name = "Hint", required = true)
    protected Localizable hint;

    public void setTitle(Localizable value) {
        this.title = value;
    }

    public void setHint(Localizable value) {
        this.hint = value;
    }

}
