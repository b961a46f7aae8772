package com.dalritra.devicemgt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An object that can be mapped to a host or host group as a LUN.
 */
public abstract class MappableObject extends ManagedObject {

    private String name;
    private List<LunMapping> listOfMappings = new ArrayList<LunMapping>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LunMapping> getListOfMappings() {
        return listOfMappings;
    }

    public void setListOfMappings(List<LunMapping> listOfMappings) {
        this.listOfMappings = listOfMappings;
    }
}
