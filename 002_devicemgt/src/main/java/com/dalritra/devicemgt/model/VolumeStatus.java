/*
 * Health states of a volume.
 */
package com.dalritra.devicemgt.model;

public enum VolumeStatus {
    normal, degraded, failed
}
