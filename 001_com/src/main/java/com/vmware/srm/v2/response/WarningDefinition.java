/*
 * JAXB binding of one warning definition in a response: Description then FixHint as child
 * elements, in propOrder order, and code as an attribute. Field access lets the marshaller read
 * the fields directly, so the setters are all that is needed to fill an instance.
 */
package com.vmware.srm.v2.response;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WarningDefinition complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WarningDefinition", propOrder = {
    "description",
    "fixHint"
})
public class WarningDefinition {

    @XmlElement(name = "Description", required = true)
    protected Localizable description;
    @XmlElement(name = "FixHint", required = true)
    protected Localizable fixHint;
    // BigInteger is the JAXB type for an unbounded XML integer.
    @XmlAttribute(required = true)
    protected BigInteger code;

    public void setDescription(Localizable value) {
        this.description = value;
    }

    public void setFixHint(Localizable value) {
        this.fixHint = value;
    }

    public void setCode(BigInteger value) {
        this.code = value;
    }

}
