/*
 * One volume copy relationship from a source to a target volume, with its progress and settings.
 * Unlike a mirror pair, its status is free text and not a MirrorStatus.
 */
package com.dalritra.devicemgt.model;

public class VolumeCopyPair extends ManagedObject {

    private Volume source;
    private Volume target;
    /**
     * Plain string; no fixed set of values is enforced here.
     */
    private String status;
    private int priority;
    private boolean targetReadOnly;
    /**
     * Stored as given, with no check that it stays within 0 to 100.
     */
    private int percentComplete;

    public Volume getSource() {
        return source;
    }

    public void setSource(Volume source) {
        this.source = source;
    }

    public Volume getTarget() {
        return target;
    }

    public void setTarget(Volume target) {
        this.target = target;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isTargetReadOnly() {
        return targetReadOnly;
    }

    public void setTargetReadOnly(boolean targetReadOnly) {
        this.targetReadOnly = targetReadOnly;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(int percentComplete) {
        this.percentComplete = percentComplete;
    }
}
