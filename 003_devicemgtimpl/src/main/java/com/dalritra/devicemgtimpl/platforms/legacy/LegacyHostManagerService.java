package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.HostManagementService;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.Utility;

import devmgr.versioned.symbol.ClusterInfo;
import devmgr.versioned.symbol.HostInfo;
import devmgr.versioned.symbol.HostPortInfo;
import devmgr.versioned.symbol.ObjectRef;
import devmgr.versioned.symbol.StoragePoolBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Hosts, host groups and host ports of a legacy array, read from the shared object bundle cache.
 * The array has no object for its default group: a host in no group has a null group id, and
 * getHostGroups lists the groups the array holds, then the default group (an all-zero id).
 */
public class LegacyHostManagerService implements HostManagementService {
	LegacyStorageDevice device;
	ObjectBundleCache2 obCache;
	Logger debugLog;

	public LegacyHostManagerService(LegacyStorageDevice device, ObjectBundleCache2 obCache, Logger debugLog) {
		this.device = device;
		this.obCache = obCache;
		this.debugLog = debugLog;
	}

	@Override
	public List<HostGroup> getHostGroups() throws SanModelException {
		List<HostGroup> ret = new ArrayList<HostGroup>();
		for (ClusterInfo ci : obCache.getObjectBundle().getStoragePoolBundle().getClusters()) {
			HostGroup g = new HostGroup();
			g.setId(Utility.idOf(ci.getClusterRef()));
			g.setName(ci.getLabel());
			ret.add(g);
		}
		HostGroup def = new HostGroup();
		def.setId(Utility.idOf(new ObjectRef(new byte[8])));
		def.setName("Default Group");
		def.setDefaultGroup(true);
		ret.add(def);
		return ret;
	}

	@Override
	public List<Host> getHosts() throws SanModelException {
		StoragePoolBundle spb = obCache.getObjectBundle().getStoragePoolBundle();
		List<Host> ret = new ArrayList<Host>();
		for (HostInfo hi : spb.getHosts()) {
			Host h = new Host();
			h.setId(Utility.idOf(hi.getHostRef()));
			h.setName(hi.getLabel());
			h.setGroupId(Utility.idOf(hi.getClusterRef()));
			h.setPorts(portsOf(hi.getHostRef(), spb));
			ret.add(h);
		}
		return ret;
	}

	@Override
	public List<HbaPort> getUnconfiguredHostPorts() throws SanModelException {
		return portsOf(null, obCache.getObjectBundle().getStoragePoolBundle());
	}

	/**
	 * The ports whose host is hostRef; a null hostRef gives the ports of no host.
	 */
	private static List<HbaPort> portsOf(ObjectRef hostRef, StoragePoolBundle spb) {
		List<HbaPort> ret = new ArrayList<HbaPort>();
		for (HostPortInfo pi : spb.getHostPorts()) {
			if (hostRef == null ? pi.getHostRef() == null : hostRef.equals(pi.getHostRef())) {
				HbaPort p = new HbaPort();
				p.setAddressId(pi.getAddress());
				p.setTypeString(pi.getPortType());
				ret.add(p);
			}
		}
		return ret;
	}
}
