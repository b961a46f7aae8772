package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;

import java.util.List;

public interface HostManagementService extends FeatureService {

    List<HostGroup> getHostGroups() throws SanModelException;

    List<Host> getHosts() throws SanModelException;

    /**
     * Host ports the array has seen that belong to no host.
     */
    List<HbaPort> getUnconfiguredHostPorts() throws SanModelException;
}
