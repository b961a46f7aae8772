/*
 * Pairs a CommandName, written as its XML value such as discoverArrays, with an optional Locales
 * element.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Command complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Command", propOrder = {
    "name",
    "locales"
})
public class Command {

    @XmlElement(name = "Name", required = true)
    protected CommandName name;
    @XmlElement(name = "Locales")
    protected Locales locales;

    public void setName(CommandName value) {
        this.name = value;
    }

    // Returns null until setLocales is called; while it is null, no Locales element is written.
    public Locales getLocales() {
        return locales;
    }

    public void setLocales(Locales value) {
        this.locales = value;
    }

}
