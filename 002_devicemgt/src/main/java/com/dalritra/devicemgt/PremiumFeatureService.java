/*
 * One feature service, asking a device whether partitioning is enabled.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;

public interface PremiumFeatureService extends FeatureService {

    boolean isPartitioningEnabled() throws SanModelException;
}
