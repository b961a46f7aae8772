/*
 * Product id, vendor id and firmware string of an array; the legacy hardware service fills all
 * three from the array data.
 */
package com.dalritra.devicemgt.model;

public class StorageDeviceIdBundle {

    private String productId;
    private String vendorId;
    private String firmware;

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

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }
}
