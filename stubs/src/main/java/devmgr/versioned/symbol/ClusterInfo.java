/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * A host group.
 */
public class ClusterInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ObjectRef clusterRef;
    private String label;

    public ClusterInfo() {
    }

    public ObjectRef getClusterRef() {
        return clusterRef;
    }

    public void setClusterRef(ObjectRef clusterRef) {
        this.clusterRef = clusterRef;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
