/*
 * JAXB wrapper for a sequence of WarningDefinition elements; with no setter, callers fill it by
 * adding to the live list that getWarningDefinition returns.
 */
package com.vmware.srm.v2.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WarningDefinitions complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WarningDefinitions", propOrder = {
    "warningDefinition"
})
public class WarningDefinitions {

    @XmlElement(name = "WarningDefinition")
    protected List<WarningDefinition> warningDefinition;

    public List<WarningDefinition> getWarningDefinition() {
        // Until first access the field stays null, and a null list marshals no elements.
        if (warningDefinition == null) {
            warningDefinition = new ArrayList<WarningDefinition>();
        }
        return this.warningDefinition;
    }

}
