/*
 * A source volume together with the volumes that could receive a copy of it; the target list
 * starts empty and is shared with callers.
 */
package com.dalritra.devicemgt.model;

import java.util.ArrayList;
import java.util.List;

public class VolumeCopyCandidate extends ManagedObject {

    private Volume source;
    private List<Volume> targets = new ArrayList<Volume>();

    public Volume getSource() {
        return source;
    }

    public void setSource(Volume source) {
        this.source = source;
    }

    public List<Volume> getTargets() {
        return targets;
    }

    public void setTargets(List<Volume> targets) {
        this.targets = targets;
    }
}
