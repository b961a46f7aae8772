/*
 * One remote mirror relationship between a base volume and a target volume. It holds an overall
 * status and one per side, plus the copy settings, as plain fields with no rules between them.
 */
package com.dalritra.devicemgt.model;

public class RemoteMirrorPair extends ManagedObject {

    private Volume base;
    private Volume target;
    /**
     * Status of the pair as a whole, separate from the per-side values below; all three stay null
     * until set.
     */
    private MirrorStatus status;
    private MirrorStatus baseStatus;
    private MirrorStatus targetStatus;
    /**
     * Plain int with no range check here.
     */
    private int priority;
    /**
     * Raw int code; nothing in this class maps it to named modes.
     */
    private int writeMode;
    /**
     * False until set.
     */
    private boolean autoResync;

    public Volume getBase() {
        return base;
    }

    public void setBase(Volume base) {
        this.base = base;
    }

    public Volume getTarget() {
        return target;
    }

    public void setTarget(Volume target) {
        this.target = target;
    }

    public MirrorStatus getStatus() {
        return status;
    }

    public void setStatus(MirrorStatus status) {
        this.status = status;
    }

    public MirrorStatus getBaseStatus() {
        return baseStatus;
    }

    public void setBaseStatus(MirrorStatus baseStatus) {
        this.baseStatus = baseStatus;
    }

    public MirrorStatus getTargetStatus() {
        return targetStatus;
    }

    public void setTargetStatus(MirrorStatus targetStatus) {
        this.targetStatus = targetStatus;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getWriteMode() {
        return writeMode;
    }

    public void setWriteMode(int writeMode) {
        this.writeMode = writeMode;
    }

    public boolean isAutoResync() {
        return autoResync;
    }

    public void setAutoResync(boolean autoResync) {
        this.autoResync = autoResync;
    }
}
