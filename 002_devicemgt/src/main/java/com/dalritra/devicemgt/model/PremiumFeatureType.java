package com.dalritra.devicemgt.model;

/**
 * Licensed features of an array. Names listed in vcenter.suppress.features must match these
 * constants.
 */
public enum PremiumFeatureType {
    snapshot, volumeCopy, remoteMirror, storagePartitioning
}
