/*
 * Contract for the per-device object a platform builds through makeDeviceWorker and the manager
 * attaches to a StorageDevice. It hands out feature services by class, reports device type and
 * info, checks and changes passwords, and saves configuration either to a given Writer with
 * per-section flags or through its auto-save setting.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.io.Writer;

public interface StorageDeviceWorker {

    public <T extends FeatureService> T getService(Class<T> serviceClass);

    public String getDeviceType();

    public void updatePassword(String passwd);
    
    public void updatePassword(String oldPasswd, String newPasswd) throws SanModelException;

    public boolean verifyPassword(boolean currentPwdState);

    public void setStorageDevice(StorageDevice storageDevice);

    public ArrayMetaData getInfo();

    void saveConfig(Writer writer, boolean saveStorageArraySettings, boolean saveVolConfig, boolean saveLunMapping, boolean saveTopology);
    
    String getSaveConfigInfo();
    
    void setAutoSaveConfig(boolean enable);
    
    boolean isAutoSaveCfgEnabled();
    
    void saveConfig();

}
