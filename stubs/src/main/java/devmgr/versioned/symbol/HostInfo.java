/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * A host.
 */
public class HostInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ObjectRef hostRef;
    private String label;
    private ObjectRef clusterRef;  // its host group; null = default group

    public HostInfo() {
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

    public ObjectRef getClusterRef() {
        return clusterRef;
    }

    public void setClusterRef(ObjectRef clusterRef) {
        this.clusterRef = clusterRef;
    }
}
