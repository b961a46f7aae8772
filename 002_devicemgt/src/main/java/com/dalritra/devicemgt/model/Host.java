package com.dalritra.devicemgt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A host; a null group id means the host is in the default group.
 */
public class Host extends ManagedObject {

    private String name;
    private String groupId;
    private List<HbaPort> ports = new ArrayList<HbaPort>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<HbaPort> getPorts() {
        return ports;
    }

    public void setPorts(List<HbaPort> ports) {
        this.ports = ports;
    }
}
