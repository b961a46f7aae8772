/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * Everything one array reports in one object graph read.
 */
public class ObjectBundle implements Serializable {
    private static final long serialVersionUID = 1L;

    private StorageArrayInfo sa;  // identity and premium features
    private ControllerInfo[] controllers;
    private ControllerPortInfo[] controllerPorts;  // host-side ports of the controllers
    private TrayInfo[] trays;
    private DriveInfo[] drives;
    private StoragePoolBundle storagePoolBundle;  // pools, volumes, snapshots, hosts, mappings, mirrors, copies

    public ObjectBundle() {
    }

    public StorageArrayInfo getSa() {
        return sa;
    }

    public void setSa(StorageArrayInfo sa) {
        this.sa = sa;
    }

    public ControllerInfo[] getControllers() {
        return controllers;
    }

    public void setControllers(ControllerInfo[] controllers) {
        this.controllers = controllers;
    }

    public ControllerPortInfo[] getControllerPorts() {
        return controllerPorts;
    }

    public void setControllerPorts(ControllerPortInfo[] controllerPorts) {
        this.controllerPorts = controllerPorts;
    }

    public TrayInfo[] getTrays() {
        return trays;
    }

    public void setTrays(TrayInfo[] trays) {
        this.trays = trays;
    }

    public DriveInfo[] getDrives() {
        return drives;
    }

    public void setDrives(DriveInfo[] drives) {
        this.drives = drives;
    }

    public StoragePoolBundle getStoragePoolBundle() {
        return storagePoolBundle;
    }

    public void setStoragePoolBundle(StoragePoolBundle storagePoolBundle) {
        this.storagePoolBundle = storagePoolBundle;
    }
}
