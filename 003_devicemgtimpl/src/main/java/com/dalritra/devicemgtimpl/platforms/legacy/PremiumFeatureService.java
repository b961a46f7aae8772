/*
 * Reports whether partitioning is active by scanning the storage array's premium features in the
 * bundle returned by objectBundleCache.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import devmgr.versioned.symbol.PremiumFeature;

import java.util.logging.Logger;

public class PremiumFeatureService implements com.dalritra.devicemgt.PremiumFeatureService {

    SymbolHelperFunctions funcs;
    SymClientFactory client;
    ObjectBundleCache2 objectBundleCache;
    Logger debugLog;
    LegacyStorageDevice device;

    public PremiumFeatureService(LegacyStorageDevice device, ObjectBundleCache2 objectBundleCache, Logger debugLog) {
        this.device = device;
        // The symbol client is taken from the device's client field, so the helper functions use
        // the same client as the device.
        this.client = device.client;
        this.objectBundleCache = objectBundleCache;
        this.debugLog = debugLog;
        funcs = new SymbolHelperFunctions(client, debugLog);
    }

    @Override
    public boolean isPartitioningEnabled() throws SanModelException {
        PremiumFeature[] list = objectBundleCache.getObjectBundle().getSa().getPremiumFeatures();
        boolean ret = false;

        // The loop does not stop at a match: any qualifying entry yields true, and an empty list
        // yields false.
        for (PremiumFeature f : list) {
            int featureId = f.getFeatureId().getValue();
            // An entry with feature id 3 counts only when it is enabled, compliant and within
            // limits all at once; this is the id this method treats as partitioning.
            if (featureId == 3
                    && f.getIsEnabled()
                    && f.getIsCompliant()
                    && f.getIsWithinLimits()) {
                ret = true;
            }
        }

        return ret;
    }
}
