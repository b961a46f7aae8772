/*
 * Management view of the manager: device count, per-device online summary lines, and a platform
 * reload.
 */
package com.dalritra.devicemgt;

/**
 * Exposed over JMX under com.dalritra.devicemgt:type=DeviceManager.
 */
public interface StorageDeviceManagerMBean {
    
    public int getArrayCount();
    
    public String[] getOnlineSummary();
    
    public void loadPlaforms();


}
