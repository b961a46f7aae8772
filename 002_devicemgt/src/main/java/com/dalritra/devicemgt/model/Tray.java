/*
 * One drive tray with its number, slot count and status text.
 */
package com.dalritra.devicemgt.model;

public class Tray extends ManagedObject {

    private int trayNumber;
    private int slotCount;
    /**
     * Free text; the legacy hardware service writes "optimal" for an optimal tray and "failed" for
     * any other state.
     */
    private String status;

    public int getTrayNumber() {
        return trayNumber;
    }

    public void setTrayNumber(int trayNumber) {
        this.trayNumber = trayNumber;
    }

    public int getSlotCount() {
        return slotCount;
    }

    public void setSlotCount(int slotCount) {
        this.slotCount = slotCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
