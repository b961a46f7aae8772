package com.dalritra.devicemgt.model;

public enum VolumeType {
    mirrorSourceVolume, mirrorTargetVolume
}
