package com.vmware.srm.v2.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * What every device to fail over carries: the ids of the access groups it is presented to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetDeviceToFailoverBase", propOrder = {
    "accessGroups"
})
@XmlSeeAlso({
    TargetDeviceToFailover.class
})
public class TargetDeviceToFailoverBase {

    @XmlElement(name = "AccessGroups")
    protected TargetDeviceToFailoverBase.AccessGroups accessGroups;

    public TargetDeviceToFailoverBase.AccessGroups getAccessGroups() {
        return accessGroups;
    }

    /**
     * References to access groups listed in the command's AccessGroups.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "accessGroup"
    })
    public static class AccessGroups {

        @XmlElement(name = "AccessGroup", required = true)
        protected List<TargetDeviceToFailoverBase.AccessGroups.AccessGroup> accessGroup;

        // Live list, created on first call.
        public List<TargetDeviceToFailoverBase.AccessGroups.AccessGroup> getAccessGroup() {
            if (accessGroup == null) {
                accessGroup = new ArrayList<TargetDeviceToFailoverBase.AccessGroups.AccessGroup>();
            }
            return this.accessGroup;
        }

        /**
         * One access group reference, by id.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class AccessGroup {

            @XmlAttribute(required = true)
            protected String id;

            public String getId() {
                return id;
            }

        }

    }

}
