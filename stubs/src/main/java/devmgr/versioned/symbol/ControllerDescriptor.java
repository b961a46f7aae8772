/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * What a client binds to: an array and one of its controllers.
 */
public class ControllerDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;

    private SAIdentifier saId;
    private ControllerRef controllerRef;

    public ControllerDescriptor() {
    }

    public SAIdentifier getSaId() {
        return saId;
    }

    public void setSaId(SAIdentifier saId) {
        this.saId = saId;
    }

    public ControllerRef getControllerRef() {
        return controllerRef;
    }

    public void setControllerRef(ControllerRef controllerRef) {
        this.controllerRef = controllerRef;
    }
}
