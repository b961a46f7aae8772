/*
 * A storage pool with its name and space figures. The legacy hardware service builds these from
 * the volume groups and uses the same ids drives and volumes refer to.
 */
package com.dalritra.devicemgt.model;

public class StoragePool extends ManagedObject {

    private String name;
    /**
     * Total and used space are set apart, and nothing checks that used stays within total.
     */
    private long totalRaidedSpace;
    private long usedSpace;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
