package com.dalritra.devicemgt;

/**
 * Marker for the services a device worker hands out through getService.
 */
public interface FeatureService {
}
