/*
 * Adds, removes and lists LUN mappings for one array by combining two sources. Changes go to the
 * array through a SymbolHelperFunctions instance, and every read is served from the storage pool
 * bundle held in the shared ObjectBundleCache2. After each change the owning LegacyStorageDevice
 * is asked to refresh that cache, and the call blocks until it has, so a read after a change sees
 * it. Mapping, volume and target ids are compared as hex strings of the array's ref tokens.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.LunManagementService;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import devmgr.versioned.symbol.LUNMapping;
import devmgr.versioned.symbol.StoragePoolBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class LegacyLunManagementService implements LunManagementService {
	SymClientFactory client;
	SymbolHelperFunctions funcs;
	Logger debugLog;
	ObjectBundleCache2 obCache;
	LegacyStorageDevice device;
	
	public LegacyLunManagementService(LegacyStorageDevice device,ObjectBundleCache2 obCache,Logger debug) {
		this.device=device;
		client=device.client;
		debugLog=debug;
		this.obCache=obCache;
		// Built once over the device's client. Each change call first copies the cache's current
		// password into it, so a password later set on the cache is used.
		funcs=new SymbolHelperFunctions(client,debugLog);
	}
	@Override
	public void addLunMapping(Host host, MappableObject vol, int lun)
			throws SanModelException {
		// Refresh failures, timeouts and interruptions from requestAndWaitForUpdate surface here
		// as SanModelException, after the mapping request has already been sent to the array.
		funcs.setPasswordToUse(obCache.getPassword());
		funcs.addLunMapping(host.getId(), vol.getId(), lun);
		device.requestAndWaitForUpdate();
	}

	@Override
	public void addLunMapping(HostGroup hostGroup, MappableObject vol, int lun)
			throws SanModelException {
		funcs.setPasswordToUse(obCache.getPassword());
		funcs.addLunMapping(hostGroup.getId(), vol.getId(), lun);
		device.requestAndWaitForUpdate();
	}

	@Override
	public void deleteLunMapping(LunMapping lunMapping)
			throws SanModelException {
		funcs.setPasswordToUse(obCache.getPassword());
		funcs.removeLunMapping(lunMapping.getId());
		device.requestAndWaitForUpdate();
	}

	@Override
	public List<LunMapping> getLunMappings() throws SanModelException {
		List<LunMapping> mappings=new ArrayList<LunMapping>();
		StoragePoolBundle stb=obCache.getObjectBundle().getStoragePoolBundle();
		// Reads only the cached bundle, so mappings made outside this service appear only after
		// the next refresh, such as the device's 30-second poll.
		for(LUNMapping lm : stb.getLunMapping()) {
			mappings.add(SymbolHelperFunctions.mkLunMappingOb(lm));
		}
		return mappings;
	}

	@Override
	public List<LunMapping> getLunMappings(List<? extends MappableObject> volumes)
			throws SanModelException {
		List<LunMapping> mappings=new ArrayList<LunMapping>();
		StoragePoolBundle stb=obCache.getObjectBundle().getStoragePoolBundle();
		
		// Groups every mapping by volume id, so each requested volume is found with one lookup
		// instead of a rescan of the bundle.
		Map<String,List<LunMapping>> mapOfMappings=new HashMap<String, List<LunMapping>>();
		for(LUNMapping lm : stb.getLunMapping()) {
			String lunId=ByteUtils.getHexString(lm.getLunMappingRef().getRefToken());
			String volId=ByteUtils.getHexString(lm.getVolumeRef().getRefToken());
			String targetId=ByteUtils.getHexString(lm.getMapRef().getRefToken());
			List<LunMapping> list=mapOfMappings.get(volId);
			if(list==null) {
				list=new ArrayList<LunMapping>();
				mapOfMappings.put(volId,list);
			}
			list.add(new LunMapping(lunId, volId, targetId, lm.getLun()));
		}
		
		// Output follows the order of the volumes list. A volume with no mapping adds nothing, and
		// a volume with several mappings contributes only the first one found in the bundle; for
		// example, a volume mapped to two hosts yields one entry.
		for(MappableObject volume : volumes) {
			List<LunMapping> volMapping=mapOfMappings.get(volume.getId());
			if(volMapping!=null) {
				mappings.add(volMapping.get(0));
			}
		}
		
		return mappings;
	}

	@Override
	public List<LunMapping> getLunMappingsFor(Host h) throws SanModelException {
		// A host sees volumes mapped to it directly plus those mapped to its group, with the
		// direct mappings placed first in the result.
		List<LunMapping> hostMappings=getLunMappingsForTarget(h.getId());
		List<LunMapping> hostGroupMappings=getLunMappingsForTarget(h.getGroupId());
		List<LunMapping> ret=new ArrayList<LunMapping>(hostMappings);
		ret.addAll(hostGroupMappings);
		return ret;
	}

	@Override
	public List<LunMapping> getLunMappingsFor(HostGroup h)
			throws SanModelException {
		return getLunMappingsForTarget(h.getId());
	}

	private List<LunMapping> getLunMappingsForTarget(String targetIdString)
			throws SanModelException {
		List<LunMapping> mappings=new ArrayList<LunMapping>();
		StoragePoolBundle stb=obCache.getObjectBundle().getStoragePoolBundle();
		
		// Linear scan over all cached mappings, keeping those whose map ref hex equals the given
		// id; an id that matches nothing gives an empty list.
		for(LUNMapping lm : stb.getLunMapping()) {
			String lunId=ByteUtils.getHexString(lm.getLunMappingRef().getRefToken());
			String volId=ByteUtils.getHexString(lm.getVolumeRef().getRefToken());
			String targetId=ByteUtils.getHexString(lm.getMapRef().getRefToken());		
			if(targetId.equals(targetIdString)) {
				mappings.add(new LunMapping(lunId, volId, targetId, lm.getLun()));		
			}
		}
	
		return mappings;
	}

}
