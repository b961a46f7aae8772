/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * A host-side port of a controller.
 */
public class ControllerPortInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ObjectRef portRef;
    private ControllerRef controllerRef;
    private String portType;  // "Fibre"
    private String address;  // WWPN, colon form
    private int speedGbps;

    public ControllerPortInfo() {
    }

    public ObjectRef getPortRef() {
        return portRef;
    }

    public void setPortRef(ObjectRef portRef) {
        this.portRef = portRef;
    }

    public ControllerRef getControllerRef() {
        return controllerRef;
    }

    public void setControllerRef(ControllerRef controllerRef) {
        this.controllerRef = controllerRef;
    }

    public String getPortType() {
        return portType;
    }

    public void setPortType(String portType) {
        this.portType = portType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSpeedGbps() {
        return speedGbps;
    }

    public void setSpeedGbps(int speedGbps) {
        this.speedGbps = speedGbps;
    }
}
