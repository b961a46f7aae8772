/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * Array identity and state.
 */
public class StorageArrayData implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int STATUS_OPTIMAL = 0;
    public static final int STATUS_NEEDS_ATTENTION = 1;

    private SAIdentifier saId;  // 16-byte array WWN
    private byte[] nodeWorldWideName;  // 8-byte node WWN, used as the remote node WWN by a mirror partner
    private String name;
    private int status;  // STATUS_*
    private byte[] firmwareVersion;  // e.g. {7,77}
    private String firmwareString;  // e.g. 07.77.00.00
    private String productId;
    private String vendorId;
    private int configGeneration;  // goes up by one with every configuration change

    public StorageArrayData() {
    }

    public SAIdentifier getSaId() {
        return saId;
    }

    public void setSaId(SAIdentifier saId) {
        this.saId = saId;
    }

    public byte[] getNodeWorldWideName() {
        return nodeWorldWideName;
    }

    public void setNodeWorldWideName(byte[] nodeWorldWideName) {
        this.nodeWorldWideName = nodeWorldWideName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public byte[] getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(byte[] firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareString() {
        return firmwareString;
    }

    public void setFirmwareString(String firmwareString) {
        this.firmwareString = firmwareString;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public int getConfigGeneration() {
        return configGeneration;
    }

    public void setConfigGeneration(int configGeneration) {
        this.configGeneration = configGeneration;
    }
}
