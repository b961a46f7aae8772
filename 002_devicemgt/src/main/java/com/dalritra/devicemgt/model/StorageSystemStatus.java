/*
 * Overall health of a storage system; the legacy hardware service only ever reports optimal or
 * needsAttention.
 */
package com.dalritra.devicemgt.model;

public enum StorageSystemStatus {
    optimal, needsAttention, offline, unknown
}
