package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;

public interface BasicDeviceService extends FeatureService {

    /**
     * @return false when the device no longer answers
     */
    boolean heartBeat() throws SanModelException;

    String getName() throws SanModelException;
}
