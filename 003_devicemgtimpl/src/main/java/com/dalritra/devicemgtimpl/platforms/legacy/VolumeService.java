/*
 * Lists the volumes and storage pools held in obCache's object bundle, turning each protocol
 * object into a model object through SymbolHelperFunctions, and creates volumes on the array.
 * addVolume sends its command through funcs, which retries over the other controller, and then
 * blocks in device.requestAndWaitForUpdate, so a read made afterwards sees the new volume in the
 * cache. generateEvents compares two bundles and returns volume events followed by snapshot
 * events. funcs is built once per service from device.client, and addVolume sets its password from
 * the cache before each write.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolObjectCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.Utility;

import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.ObjectRef;
import devmgr.versioned.symbol.SnapshotInfo;
import devmgr.versioned.symbol.VolumeGroupInfo;
import devmgr.versioned.symbol.VolumeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Volumes and storage pools of a legacy array, read from the shared object bundle cache.
 */
public class VolumeService implements VolumeManagmentService {
	LegacyStorageDevice device;
	ObjectBundleCache2 obCache;
	Logger debugLog;
	/**
	 * Keeps the password that addVolume last set and sends it with every later call it runs.
	 */
	SymbolHelperFunctions funcs;

	public VolumeService(LegacyStorageDevice device, ObjectBundleCache2 obCache, Logger debugLog) {
		this.device = device;
		this.obCache = obCache;
		this.debugLog = debugLog;
		funcs = new SymbolHelperFunctions(device.client, debugLog);
	}

	@Override
	public List<Volume> getVolumes() throws SanModelException {
		// The bundle is read once, so the volume list and the mapping and mirror lookups inside
		// mkVolumeOb all come from the same graph.
		ObjectBundle bundle = obCache.getObjectBundle();
		List<Volume> ret = new ArrayList<Volume>();
		for (VolumeInfo vi : bundle.getStoragePoolBundle().getVolumes()) {
			ret.add(SymbolHelperFunctions.mkVolumeOb(vi, bundle));
		}
		return ret;
	}

	@Override
	public List<StoragePool> getPools() throws SanModelException {
		List<StoragePool> ret = new ArrayList<StoragePool>();
		// Pools come back in the order of the bundle's volume group array.
		for (VolumeGroupInfo vg : obCache.getObjectBundle().getStoragePoolBundle().getVolumeGroups()) {
			ret.add(SymbolHelperFunctions.mkPoolOb(vg));
		}
		return ret;
	}

	/**
	 * Returns once the refreshed cache holds the new volume. The array sets its own segment size,
	 * so segmentSize is only logged.
	 */
	@Override
	public void addVolume(String poolId, final String name, final long bytes, int segmentSize) throws SanModelException {
		debugLog.fine("addVolume " + name + " " + bytes + " bytes, segment size " + segmentSize);
		// poolId is the hex id from Utility.idOf. A malformed id makes Utility.hexToBytes throw
		// IllegalArgumentException before anything is sent.
		final ObjectRef pool = Utility.toRef(poolId);
		// The cache's password is taken on each call, so a password changed there is used on the
		// next write.
		funcs.setPasswordToUse(obCache.getPassword());
		// execute throws the translated SanModelException unless the array answers OK, and the
		// cache refresh is then skipped.
		funcs.execute(c -> c.createVolume(pool, name, bytes));
		// Without this wait, getVolumes called straight afterwards would still read the old
		// bundle.
		device.requestAndWaitForUpdate();
	}

	/**
	 * Volume and snapshot changes between two graphs.
	 */
	List<ModelEvent> generateEvents(ObjectBundle oldBundle, ObjectBundle newBundle) {
		// Each generator says how to key an object (the hex id of its ref), where its array sits
		// in a bundle and how to build its model object. SymbolObjectCompare treats objects as
		// equal only when they serialize to the same bytes.
		ModelEventUpdateGenerator<VolumeInfo> volumes = new ModelEventUpdateGenerator<VolumeInfo>(
				ManagedObjectType.volume, new SymbolObjectCompare()) {
			@Override
			public String getRefString(VolumeInfo ob) {
				return Utility.idOf(ob.getVolumeRef());
			}

			@Override
			public VolumeInfo[] getArrayOfOb(ObjectBundle bundle) {
				return bundle.getStoragePoolBundle().getVolumes();
			}

			@Override
			public ManagedObject makeManagedObject(VolumeInfo ob, ObjectBundle bundle) {
				return SymbolHelperFunctions.mkVolumeOb(ob, bundle);
			}
		};
		ModelEventUpdateGenerator<SnapshotInfo> snapshots = new ModelEventUpdateGenerator<SnapshotInfo>(
				ManagedObjectType.snapshot, new SymbolObjectCompare()) {
			@Override
			public String getRefString(SnapshotInfo ob) {
				return Utility.idOf(ob.getSnapshotRef());
			}

			@Override
			public SnapshotInfo[] getArrayOfOb(ObjectBundle bundle) {
				return bundle.getStoragePoolBundle().getSnapshots();
			}

			@Override
			public ManagedObject makeManagedObject(SnapshotInfo ob, ObjectBundle bundle) {
				return SymbolHelperFunctions.mkSnapshotOb(ob, bundle);
			}
		};
		// Volume events are copied into a new list so that the snapshot events can be appended
		// without touching the list the generator returned.
		List<ModelEvent> ret = new ArrayList<ModelEvent>(volumes.generateEvents(oldBundle, newBundle));
		ret.addAll(snapshots.generateEvents(oldBundle, newBundle));
		return ret;
	}
}
