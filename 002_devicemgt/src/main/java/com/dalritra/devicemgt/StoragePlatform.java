/*
 * Plugin contract the manager loads by class name and builds with a no-arg constructor. init
 * receives the manager's properties and logger, getKnownDevices feeds startup reconciliation, and
 * a platform that claims a device through isDeviceManagedByThisPlatform then supplies its worker.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.util.Properties;
import java.util.logging.Logger;

public interface StoragePlatform {

    void init(Properties props, Logger debugLog) throws Exception;

    void deinit();

    StorageDeviceWorker makeDeviceWorker(ArrayMetaData info) throws SanModelException;

    boolean isDeviceManagedByThisPlatform(ArrayMetaData info);

    void removeDeviceFromPlatform(ArrayMetaData info);

    void changedProxyPassword(ArrayMetaData info) throws SanModelException;
    
    ArrayMetaData[] getKnownDevices();
    
}
