/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * A standard volume.
 */
public class VolumeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int STATUS_OPTIMAL = 0;
    public static final int STATUS_DEGRADED = 1;
    public static final int STATUS_FAILED = 2;
    public static final int COPY_NONE = 0;
    public static final int COPY_SOURCE = 1;
    public static final int COPY_TARGET = 2;

    private ObjectRef volumeRef;
    private String label;
    private byte[] worldWideName;  // 16 bytes
    private ObjectRef volumeGroupRef;
    private long capacity;  // bytes
    private int status;  // STATUS_*
    private int mirrorRole;  // MirrorRole value: NONE, PRIMARY or SECONDARY
    private int copyRole;  // COPY_* : whether the volume is a volume copy source or target

    public VolumeInfo() {
    }

    public ObjectRef getVolumeRef() {
        return volumeRef;
    }

    public void setVolumeRef(ObjectRef volumeRef) {
        this.volumeRef = volumeRef;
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

    public ObjectRef getVolumeGroupRef() {
        return volumeGroupRef;
    }

    public void setVolumeGroupRef(ObjectRef volumeGroupRef) {
        this.volumeGroupRef = volumeGroupRef;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMirrorRole() {
        return mirrorRole;
    }

    public void setMirrorRole(int mirrorRole) {
        this.mirrorRole = mirrorRole;
    }

    public int getCopyRole() {
        return copyRole;
    }

    public void setCopyRole(int copyRole) {
        this.copyRole = copyRole;
    }
}
