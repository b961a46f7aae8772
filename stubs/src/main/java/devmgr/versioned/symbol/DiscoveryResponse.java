/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * The controllers discovered through one address.
 */
public class DiscoveryResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private AccessibleController[] controllers;

    public DiscoveryResponse() {
    }

    public AccessibleController[] getControllers() {
        return controllers;
    }

    public void setControllers(AccessibleController[] controllers) {
        this.controllers = controllers;
    }
}
