/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * A host (initiator) port.
 */
public class HostPortInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ObjectRef hostPortRef;
    private ObjectRef hostRef;  // null = unconfigured port
    private String label;
    private String portType;  // "Fibre", "iSCSI", "SAS"
    private String address;  // WWPN (colon form) or iSCSI name, as in the description file

    public HostPortInfo() {
    }

    public ObjectRef getHostPortRef() {
        return hostPortRef;
    }

    public void setHostPortRef(ObjectRef hostPortRef) {
        this.hostPortRef = hostPortRef;
    }

    public ObjectRef getHostRef() {
        return hostRef;
    }

    public void setHostRef(ObjectRef hostRef) {
        this.hostRef = hostRef;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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
}
