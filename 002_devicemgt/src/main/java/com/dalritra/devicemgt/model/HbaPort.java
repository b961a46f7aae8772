package com.dalritra.devicemgt.model;

/**
 * A host or storage port; the type string "Fibre" marks a Fibre Channel port.
 */
public class HbaPort {

    private String addressId;
    private String typeString;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }
}
