/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * One drive tray.
 */
public class TrayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int STATUS_OPTIMAL = 0;
    public static final int STATUS_FAILED = 1;

    private ObjectRef trayRef;
    private int trayId;
    private int slotCount;
    private int status;  // STATUS_*

    public TrayInfo() {
    }

    public ObjectRef getTrayRef() {
        return trayRef;
    }

    public void setTrayRef(ObjectRef trayRef) {
        this.trayRef = trayRef;
    }

    public int getTrayId() {
        return trayId;
    }

    public void setTrayId(int trayId) {
        this.trayId = trayId;
    }

    public int getSlotCount() {
        return slotCount;
    }

    public void setSlotCount(int slotCount) {
        this.slotCount = slotCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
