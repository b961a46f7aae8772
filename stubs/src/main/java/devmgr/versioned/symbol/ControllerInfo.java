/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * One controller.
 */
public class ControllerInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int STATUS_OPTIMAL = 0;
    public static final int STATUS_FAILED = 1;

    private ControllerRef controllerRef;
    private String label;  // "A", "B"
    private int slot;
    private int status;  // STATUS_*
    private String ipAddress;  // management address
    private String serialNumber;
    private String firmwareString;

    public ControllerInfo() {
    }

    public ControllerRef getControllerRef() {
        return controllerRef;
    }

    public void setControllerRef(ControllerRef controllerRef) {
        this.controllerRef = controllerRef;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFirmwareString() {
        return firmwareString;
    }

    public void setFirmwareString(String firmwareString) {
        this.firmwareString = firmwareString;
    }
}
