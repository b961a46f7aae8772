/*
 * Base of the model objects: holds one string id that callers set and read back.
 */
package com.dalritra.devicemgt.model;

public class ManagedObject {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
