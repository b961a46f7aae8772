/*
 * Plain bean for one disk drive: tray id, slot, capacity, drive type, status, the id of its
 * storage pool and serial number. Fields are set one by one with no checks, so unset strings are
 * null and unset numbers 0.
 */
package com.dalritra.devicemgt.model;

public class DiskDrive extends ManagedObject {

    private String trayId;
    private int slot;
    /**
     * A long, so sizes past the int range fit; nothing here fixes the unit.
     */
    private long capacity;
    private String driveType;
    private String status;
    /**
     * Links the drive to its pool by id string, not by reference; null when no pool was set.
     */
    private String storagePoolId;
    private String serialNumber;

    public String getTrayId() {
        return trayId;
    }

    public void setTrayId(String trayId) {
        this.trayId = trayId;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public String getDriveType() {
        return driveType;
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStoragePoolId() {
        return storagePoolId;
    }

    public void setStoragePoolId(String storagePoolId) {
        this.storagePoolId = storagePoolId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
