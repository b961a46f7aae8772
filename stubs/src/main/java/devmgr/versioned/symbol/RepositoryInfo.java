/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * A snapshot repository volume (its capacity is taken from its pool).
 */
public class RepositoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ObjectRef repositoryRef;
    private String label;
    private ObjectRef volumeGroupRef;
    private long capacity;  // bytes
    private ObjectRef baseVolumeRef;
    private ObjectRef snapshotRef;

    public RepositoryInfo() {
    }

    public ObjectRef getRepositoryRef() {
        return repositoryRef;
    }

    public void setRepositoryRef(ObjectRef repositoryRef) {
        this.repositoryRef = repositoryRef;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public ObjectRef getBaseVolumeRef() {
        return baseVolumeRef;
    }

    public void setBaseVolumeRef(ObjectRef baseVolumeRef) {
        this.baseVolumeRef = baseVolumeRef;
    }

    public ObjectRef getSnapshotRef() {
        return snapshotRef;
    }

    public void setSnapshotRef(ObjectRef snapshotRef) {
        this.snapshotRef = snapshotRef;
    }
}
