/*
 * Replication states of a mirror pair or mirrored volume, each with a readable label for display.
 */
package com.dalritra.devicemgt.model;

public enum MirrorStatus {
    normal("Normal"),
    synching("Synchronizing"),
    suspended("Suspended"),
    unsynched("Unsynchronized"),
    failed("Failed"),
    unknown("Unknown");

    /**
     * Display text kept apart from the constant name, e.g. synching shows as "Synchronizing".
     */
    private final String statusString;

    MirrorStatus(String statusString) {
        this.statusString = statusString;
    }

    public String getStatusString() {
        return statusString;
    }
}
