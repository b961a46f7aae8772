/*
 * Groups a primary volume with the volumes on one array, named by id and name, that could take it
 * as a mirror target.
 */
package com.dalritra.devicemgt.model;

import java.util.ArrayList;
import java.util.List;

public class RemoteMirrorCandidate extends ManagedObject {

    private Volume primaryVolume;
    private String arrayId;
    private String arrayName;
    /**
     * Starts as an empty list, never null unless the setter is given null; the getter hands out
     * this same list, so callers can add targets to it directly and the setter replaces it.
     */
    private List<Volume> targetVolumes = new ArrayList<Volume>();

    public Volume getPrimaryVolume() {
        return primaryVolume;
    }

    public void setPrimaryVolume(Volume primaryVolume) {
        this.primaryVolume = primaryVolume;
    }

    public String getArrayId() {
        return arrayId;
    }

    public void setArrayId(String arrayId) {
        this.arrayId = arrayId;
    }

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    public List<Volume> getTargetVolumes() {
        return targetVolumes;
    }

    public void setTargetVolumes(List<Volume> targetVolumes) {
        this.targetVolumes = targetVolumes;
    }
}
