/*
 * A volume as seen by the model. It adds to a mappable object its wwn, type, mirror state, health
 * and size, and links to its storage pool by id.
 */
package com.dalritra.devicemgt.model;

public class Volume extends MappableObject {

    private String wwn;
    /**
     * Whether the volume is plain or one side of a mirror; null until set.
     */
    private VolumeType volumeType;
    /**
     * Kept apart from status so a volume can be healthy but, for example, still synchronizing.
     */
    private MirrorStatus mirrorStatus;
    private VolumeStatus status;
    /**
     * Id of the owning StoragePool, stored as a string, not as a reference.
     */
    private String storagePoolId;
    /**
     * Size in bytes as a long; 0 until set.
     */
    private long totalSizeInBytes;

    public String getWwn() {
        return wwn;
    }

    public void setWwn(String wwn) {
        this.wwn = wwn;
    }

    public VolumeType getVolumeType() {
        return volumeType;
    }

    public void setVolumeType(VolumeType volumeType) {
        this.volumeType = volumeType;
    }

    public MirrorStatus getMirrorStatus() {
        return mirrorStatus;
    }

    public void setMirrorStatus(MirrorStatus mirrorStatus) {
        this.mirrorStatus = mirrorStatus;
    }

    public VolumeStatus getStatus() {
        return status;
    }

    public void setStatus(VolumeStatus status) {
        this.status = status;
    }

    public String getStoragePoolId() {
        return storagePoolId;
    }

    public void setStoragePoolId(String storagePoolId) {
        this.storagePoolId = storagePoolId;
    }

    public long getTotalSizeInBytes() {
        return totalSizeInBytes;
    }

    public void setTotalSizeInBytes(long totalSizeInBytes) {
        this.totalSizeInBytes = totalSizeInBytes;
    }
}
