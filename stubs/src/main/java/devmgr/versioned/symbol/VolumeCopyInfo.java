/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * A volume copy pair.
 */
public class VolumeCopyInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int STATUS_IN_PROGRESS = 0;
    public static final int STATUS_COMPLETED = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_FAILED = 3;

    private ObjectRef copyRef;
    private ObjectRef sourceVolumeRef;
    private ObjectRef targetVolumeRef;
    private int status;  // STATUS_*
    private int priority;  // 0 (lowest) .. 4 (highest)
    private boolean targetReadOnly;
    private int percentComplete;
    private long startTime;  // ms; 0 = never started

    public VolumeCopyInfo() {
    }

    public ObjectRef getCopyRef() {
        return copyRef;
    }

    public void setCopyRef(ObjectRef copyRef) {
        this.copyRef = copyRef;
    }

    public ObjectRef getSourceVolumeRef() {
        return sourceVolumeRef;
    }

    public void setSourceVolumeRef(ObjectRef sourceVolumeRef) {
        this.sourceVolumeRef = sourceVolumeRef;
    }

    public ObjectRef getTargetVolumeRef() {
        return targetVolumeRef;
    }

    public void setTargetVolumeRef(ObjectRef targetVolumeRef) {
        this.targetVolumeRef = targetVolumeRef;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean getTargetReadOnly() {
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
