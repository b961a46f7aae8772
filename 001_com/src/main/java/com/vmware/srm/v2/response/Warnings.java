/*
 * JAXB wrapper for a response's Warning elements, each bound to the Error type; getWarning creates
 * the list on first access and returns it live, so callers add warnings to it.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Warnings complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Warnings", propOrder = {
    "warning"
})
public class Warnings {

    @XmlElement(name = "Warning", required = true)
    protected List<Error> warning;

    public List<Error> getWarning() {
        if (warning == null) {
            warning = new ArrayList<Error>();
        }
        return this.warning;
    }

}
