/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * A snapshot of a base volume; its data lives in a repository volume.
 */
public class SnapshotInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int STATUS_ACTIVE = 0;
    public static final int STATUS_DISABLED = 1;

    private ObjectRef snapshotRef;
    private String label;
    private byte[] worldWideName;  // 16 bytes
    private ObjectRef baseVolumeRef;
    private ObjectRef repositoryRef;
    private long creationTime;  // ms since the epoch; reset by a re-create
    private int status;  // STATUS_*
    private int warnThreshold;  // repository fill warning, percent

    public SnapshotInfo() {
    }

    public ObjectRef getSnapshotRef() {
        return snapshotRef;
    }

    public void setSnapshotRef(ObjectRef snapshotRef) {
        this.snapshotRef = snapshotRef;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public byte[] getWorldWideName() {
        return worldWideName;
    }

    public void setWorldWideName(byte[] worldWideName) {
        this.worldWideName = worldWideName;
    }

    public ObjectRef getBaseVolumeRef() {
        return baseVolumeRef;
    }

    public void setBaseVolumeRef(ObjectRef baseVolumeRef) {
        this.baseVolumeRef = baseVolumeRef;
    }

    public ObjectRef getRepositoryRef() {
        return repositoryRef;
    }

    public void setRepositoryRef(ObjectRef repositoryRef) {
        this.repositoryRef = repositoryRef;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWarnThreshold() {
        return warnThreshold;
    }

    public void setWarnThreshold(int warnThreshold) {
        this.warnThreshold = warnThreshold;
    }
}
