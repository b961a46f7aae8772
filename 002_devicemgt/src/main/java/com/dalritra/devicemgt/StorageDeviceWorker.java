package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.io.Writer;

/**
 * Created by StoragePlatform.makeDeviceWorker once a platform claims a device, and attached
 * through StorageDevice.setWorker.
 */
public interface StorageDeviceWorker {

    public <T extends FeatureService> T getService(Class<T> serviceClass);

    public String getDeviceType();

    public void updatePassword(String ussd);
    
    public void updatePassword(String oldword, String newword) throws SanModelException;

    public boolean verifyPassword(boolean online);

    public void setStorageDevice(StorageDevice storageDevice);

    public ArrayMetaData getInfo();

    void saveConfig(Writer w, boolean system, boolean hardware, boolean settings, boolean pref);
    
    String getSaveConfigInfo();
    
    void setAutoSaveConfig(boolean x);
    
    boolean isAutoSaveCfgEnabled();
    
    void saveConfig();

}
