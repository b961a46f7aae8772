/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * An array this one can mirror to.
 */
public class RemoteArrayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte[] worldWideName;  // 16 bytes
    private byte[] nodeWorldWideName;  // 8 bytes
    private String label;
    private int configGeneration;
    private boolean reachable;  // false while that array does not answer

    public RemoteArrayInfo() {
    }

    public byte[] getWorldWideName() {
        return worldWideName;
    }

    public void setWorldWideName(byte[] worldWideName) {
        this.worldWideName = worldWideName;
    }

    public byte[] getNodeWorldWideName() {
        return nodeWorldWideName;
    }

    public void setNodeWorldWideName(byte[] nodeWorldWideName) {
        this.nodeWorldWideName = nodeWorldWideName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getConfigGeneration() {
        return configGeneration;
    }

    public void setConfigGeneration(int configGeneration) {
        this.configGeneration = configGeneration;
    }

    public boolean getReachable() {
        return reachable;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }
}
