package com.vmware.srm.v2.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The access groups (hosts and their initiators) that devices may be presented to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccessGroups", propOrder = {
    "accessGroup"
})
public class AccessGroups {

    @XmlElement(name = "AccessGroup", required = true)
    protected List<AccessGroup> accessGroup;

    // Live list, created on first call.
    public List<AccessGroup> getAccessGroup() {
        if (accessGroup == null) {
            accessGroup = new ArrayList<AccessGroup>();
        }
        return this.accessGroup;
    }

}
