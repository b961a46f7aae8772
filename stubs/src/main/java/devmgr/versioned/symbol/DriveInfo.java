/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * One drive.
 */
public class DriveInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int STATUS_OPTIMAL = 0;
    public static final int STATUS_FAILED = 1;

    private ObjectRef driveRef;
    private ObjectRef trayRef;
    private int slot;
    private long capacity;  // bytes
    private String driveType;  // "SAS", "Fibre", "SATA"
    private int status;  // STATUS_*
    private ObjectRef volumeGroupRef;  // null when unassigned
    private String serialNumber;

    public DriveInfo() {
    }

    public ObjectRef getDriveRef() {
        return driveRef;
    }

    public void setDriveRef(ObjectRef driveRef) {
        this.driveRef = driveRef;
    }

    public ObjectRef getTrayRef() {
        return trayRef;
    }

    public void setTrayRef(ObjectRef trayRef) {
        this.trayRef = trayRef;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ObjectRef getVolumeGroupRef() {
        return volumeGroupRef;
    }

    public void setVolumeGroupRef(ObjectRef volumeGroupRef) {
        this.volumeGroupRef = volumeGroupRef;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
