/*
 * Whether a volume stands alone or is the source or target of a mirror.
 */
package com.dalritra.devicemgt.model;

public enum VolumeType {
    standardVolume, mirrorSourceVolume, mirrorTargetVolume
}
