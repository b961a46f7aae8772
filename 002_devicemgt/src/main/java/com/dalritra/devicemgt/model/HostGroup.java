/*
 * A host group with a name and a flag for the default group, which a Host with a null group id
 * belongs to.
 */
package com.dalritra.devicemgt.model;

public class HostGroup extends ManagedObject {

    private String name;
    private boolean defaultGroup;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefaultGroup() {
        return defaultGroup;
    }

    public void setDefaultGroup(boolean defaultGroup) {
        this.defaultGroup = defaultGroup;
    }
}
