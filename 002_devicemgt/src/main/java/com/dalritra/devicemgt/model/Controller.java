/*
 * Plain bean for one controller of an array, holding its name, slot, status, IP address, serial
 * number and firmware as strings, except the slot. Nothing is checked on set; an unset slot reads
 * 0, which can't be told apart from slot 0.
 */
package com.dalritra.devicemgt.model;

/**
 * The id and whatever else ManagedObject holds come from the superclass.
 */
public class Controller extends ManagedObject {

    private String name;
    private int slot;
    private String status;
    private String ipAddress;
    private String serialNumber;
    private String firmware;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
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

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }
}
