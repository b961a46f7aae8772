/*
 * Kinds of managed object; the legacy hardware service tags its storage pool change events with
 * storagepool.
 */
package com.dalritra.devicemgt.model;

public enum ManagedObjectType {
    volume, snapshot, storagepool, rvmpair, volcopypair, meleventlog
}
