/*
 * Collects ErrorDefinition entries. The element is not marked required, so the binding allows an
 * empty set of definitions.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ErrorDefinitions complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErrorDefinitions", propOrder = {
    "errorDefinition"
})
public class ErrorDefinitions {

    @XmlElement(name = "ErrorDefinition")
    protected List<ErrorDefinition> errorDefinition;

    // Creates the list on the first call and returns the same instance, so entries added by
    // callers are marshalled.
    public List<ErrorDefinition> getErrorDefinition() {
        if (errorDefinition == null) {
            errorDefinition = new ArrayList<ErrorDefinition>();
        }
        return this.errorDefinition;
    }

}
