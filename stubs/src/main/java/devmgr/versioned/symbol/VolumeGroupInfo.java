/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * A pool (volume group).
 */
public class VolumeGroupInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int STATUS_OPTIMAL = 0;
    public static final int STATUS_DEGRADED = 1;

    private ObjectRef volumeGroupRef;
    private String label;
    private int raidLevel;  // 0, 1, 5, 6
    private long totalRaidedSpace;  // bytes
    private long usedSpace;  // bytes taken by volumes and repositories
    private long freeSpace;  // totalRaidedSpace - usedSpace
    private int status;  // STATUS_*

    public VolumeGroupInfo() {
    }

    public ObjectRef getVolumeGroupRef() {
        return volumeGroupRef;
    }

    public void setVolumeGroupRef(ObjectRef volumeGroupRef) {
        this.volumeGroupRef = volumeGroupRef;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getRaidLevel() {
        return raidLevel;
    }

    public void setRaidLevel(int raidLevel) {
        this.raidLevel = raidLevel;
    }

    public long getTotalRaidedSpace() {
        return totalRaidedSpace;
    }

    public void setTotalRaidedSpace(long totalRaidedSpace) {
        this.totalRaidedSpace = totalRaidedSpace;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
