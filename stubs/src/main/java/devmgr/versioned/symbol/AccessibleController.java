/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * A controller reported by discovery.
 */
public class AccessibleController implements Serializable {
    private static final long serialVersionUID = 1L;

    private ControllerRef thisController;
    private SAIdentifier saId;
    private String label;
    private String ipAddress;

    public AccessibleController() {
    }

    public ControllerRef getThisController() {
        return thisController;
    }

    public void setThisController(ControllerRef thisController) {
        this.thisController = thisController;
    }

    public SAIdentifier getSaId() {
        return saId;
    }

    public void setSaId(SAIdentifier saId) {
        this.saId = saId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
