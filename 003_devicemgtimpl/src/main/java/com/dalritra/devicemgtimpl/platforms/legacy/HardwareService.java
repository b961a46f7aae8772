/*
 * Answers identity, hardware, feature and event log questions for a legacy array by turning the
 * array's symbol objects into model objects. Most reads take the current bundle from the shared
 * object bundle cache and convert each entry, mapping any status other than optimal to "failed" or
 * needsAttention. The heartbeat calls the array directly through the helper functions. Event log
 * calls go to a MelEventLogManager built once in the constructor on the same client and cache.
 * checkForEvents compares two bundles and returns the storage pool changes as model events.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.BasicDeviceService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Controller;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.MelEvent;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.StorageDeviceIdBundle;
import com.dalritra.devicemgt.model.StorageSystemStatus;
import com.dalritra.devicemgt.model.Tray;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolObjectCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.Utility;

import devmgr.versioned.symbol.ControllerInfo;
import devmgr.versioned.symbol.ControllerPortInfo;
import devmgr.versioned.symbol.DriveInfo;
import devmgr.versioned.symbol.FeatureId;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.PremiumFeature;
import devmgr.versioned.symbol.StorageArrayData;
import devmgr.versioned.symbol.TrayInfo;
import devmgr.versioned.symbol.VolumeGroupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Identity, hardware inventory, features and event log of a legacy array. Everything but the
 * event log and the heartbeat is read from the shared object bundle cache.
 */
public class HardwareService implements HardwareManagementService, BasicDeviceService {
	/**
	 * Both the helper functions and the event log manager are given this device's client in the
	 * constructor, so they talk to the same array.
	 */
	LegacyStorageDevice device;
	/**
	 * Fetched anew through getObjectBundle on every read; this class keeps no bundle of its own.
	 */
	ObjectBundleCache2 obCache;
	Logger debugLog;
	SymbolHelperFunctions funcs;
	/**
	 * Created once per service, so any state it keeps lasts across event log calls.
	 */
	MelEventLogManager melManager;

	public HardwareService(LegacyStorageDevice device, ObjectBundleCache2 obCache, Logger debugLog) {
		this.device = device;
		this.obCache = obCache;
		this.debugLog = debugLog;
		funcs = new SymbolHelperFunctions(device.client, debugLog);
		melManager = new MelEventLogManager(device, device.client, obCache, debugLog);
	}

	/**
	 * Each call does a fresh cache lookup, so a method that calls this more than once may be
	 * reading more than one lookup.
	 */
	private StorageArrayData saData() {
		return obCache.getObjectBundle().getSa().getSaData();
	}

	@Override
	public String getWwn() throws SanModelException {
		// The raw world wide name is formatted to a string by Utility.wwnString.
		return Utility.wwnString(saData().getSaId().getWorldWideName());
	}

	@Override
	public String getName() throws SanModelException {
		return saData().getName();
	}

	/**
	 * True when the array answers; a failed call gives false.
	 */
	@Override
	public boolean heartBeat() throws SanModelException {
		try {
			// The result is thrown away; only whether the call throws a SanModelException matters,
			// and any unchecked exception is not caught here.
			funcs.read(c -> c.getMelExtent());
			return true;
		} catch (SanModelException ex) {
			return false;
		}
	}

	@Override
	public List<DiskDrive> getDrives() throws SanModelException {
		List<DiskDrive> ret = new ArrayList<DiskDrive>();
		for (DriveInfo di : obCache.getObjectBundle().getDrives()) {
			DiskDrive d = new DiskDrive();
			d.setId(Utility.idOf(di.getDriveRef()));
			d.setTrayId(Utility.idOf(di.getTrayRef()));
			d.setSlot(di.getSlot());
			d.setCapacity(di.getCapacity());
			d.setDriveType(di.getDriveType());
			// Any drive status other than optimal is reported as "failed".
			d.setStatus(di.getStatus() == DriveInfo.STATUS_OPTIMAL ? "optimal" : "failed");
			// Uses the same idOf conversion as the pool events in checkForEvents, so a drive's
			// pool id matches the pool's own id.
			d.setStoragePoolId(Utility.idOf(di.getVolumeGroupRef()));
			d.setSerialNumber(di.getSerialNumber());
			ret.add(d);
		}
		return ret;
	}

	@Override
	public List<Tray> getTrays() throws SanModelException {
		List<Tray> ret = new ArrayList<Tray>();
		for (TrayInfo ti : obCache.getObjectBundle().getTrays()) {
			Tray t = new Tray();
			t.setId(Utility.idOf(ti.getTrayRef()));
			t.setTrayNumber(ti.getTrayId());
			t.setSlotCount(ti.getSlotCount());
			// Same two-way mapping as for drives: optimal or "failed".
			t.setStatus(ti.getStatus() == TrayInfo.STATUS_OPTIMAL ? "optimal" : "failed");
			ret.add(t);
		}
		return ret;
	}

	@Override
	public StorageSystemStatus getStatus() throws SanModelException {
		// Any array status other than optimal becomes needsAttention, so offline and unknown are
		// never returned from here.
		return saData().getStatus() == StorageArrayData.STATUS_OPTIMAL
				? StorageSystemStatus.optimal : StorageSystemStatus.needsAttention;
	}

	@Override
	public List<Controller> getControllers() throws SanModelException {
		List<Controller> ret = new ArrayList<Controller>();
		for (ControllerInfo ci : obCache.getObjectBundle().getControllers()) {
			Controller c = new Controller();
			c.setId(Utility.idOf(ci.getControllerRef()));
			c.setName(ci.getLabel());
			c.setSlot(ci.getSlot());
			c.setStatus(ci.getStatus() == ControllerInfo.STATUS_OPTIMAL ? "optimal" : "failed");
			c.setIpAddress(ci.getIpAddress());
			c.setSerialNumber(ci.getSerialNumber());
			c.setFirmware(ci.getFirmwareString());
			ret.add(c);
		}
		return ret;
	}

	/**
	 * The host-side ports of the controllers.
	 */
	@Override
	public List<HbaPort> getStoragePorts() throws SanModelException {
		List<HbaPort> ret = new ArrayList<HbaPort>();
		for (ControllerPortInfo pi : obCache.getObjectBundle().getControllerPorts()) {
			HbaPort p = new HbaPort();
			// Only the address and the port type string are copied; other HbaPort fields stay
			// unset.
			p.setAddressId(pi.getAddress());
			p.setTypeString(pi.getPortType());
			ret.add(p);
		}
		return ret;
	}

	/**
	 * Maps the array's feature ids to model features; any id not listed here gives null.
	 */
	private static PremiumFeatureType featureType(int featureId) {
		switch (featureId) {
		case FeatureId.SNAPSHOT: return PremiumFeatureType.snapshot;
		case FeatureId.VOLUME_COPY: return PremiumFeatureType.volumeCopy;
		case FeatureId.STORAGE_PARTITIONING: return PremiumFeatureType.storagePartitioning;
		case FeatureId.REMOTE_MIRROR: return PremiumFeatureType.remoteMirror;
		default: return null;
		}
	}

	/**
	 * The premium features that are enabled on the array.
	 */
	@Override
	public List<PremiumFeatureType> getSupportedFeatures() throws SanModelException {
		List<PremiumFeatureType> ret = new ArrayList<PremiumFeatureType>();
		for (PremiumFeature f : obCache.getObjectBundle().getSa().getPremiumFeatures()) {
			PremiumFeatureType type = featureType(f.getFeatureId().getValue());
			// A feature is kept only when it is enabled and has a model type; unmapped ids are
			// dropped.
			if (f.getIsEnabled() && type != null) {
				ret.add(type);
			}
		}
		return ret;
	}

	/**
	 * The licensed limit of the feature, 0 when the array does not have it.
	 */
	@Override
	public int getPremiumFeatureMax(PremiumFeatureType featureType) throws SanModelException {
		for (PremiumFeature f : obCache.getObjectBundle().getSa().getPremiumFeatures()) {
			// Returns the limit of the first feature whose type matches, whether or not it is
			// enabled; a null argument matches the first feature whose id has no mapping.
			if (featureType(f.getFeatureId().getValue()) == featureType) {
				return f.getLimit();
			}
		}
		// Reached when no feature of the array maps to the requested type.
		return 0;
	}

	@Override
	public List<MelEvent> getMelEvents(long startSequence, int maxCount) throws SanModelException {
		// Passes straight to the event log manager; the starting sequence and the count limit are
		// handled there.
		return melManager.getMelEvents(startSequence, maxCount);
	}

	/**
	 * The third argument is handed on as the manager's "unique" flag.
	 */
	@Override
	public List<MelEvent> getCriticalMelEvents(long startSequence, int maxCount, boolean includeUserEvents) throws SanModelException {
		return melManager.getCriticalMelEvents(startSequence, maxCount, includeUserEvents);
	}

	@Override
	public List<MelEvent> getUniqueMelEvents(long startSequence, int maxCount) throws SanModelException {
		return melManager.getUniqueMelEvents(startSequence, maxCount);
	}

	@Override
	public int getAvailableEventCount() {
		// Goes to the manager and does not touch the object bundle cache.
		return melManager.getAvailableEventCount();
	}

	@Override
	public StorageDeviceIdBundle getIdBundle() {
		// Read once into a local so all three values come from a single cache lookup.
		StorageArrayData sa = saData();
		StorageDeviceIdBundle ret = new StorageDeviceIdBundle();
		ret.setProductId(sa.getProductId());
		ret.setVendorId(sa.getVendorId());
		ret.setFirmware(sa.getFirmwareString());
		return ret;
	}

	/**
	 * Storage pool changes between two graphs (pools are built from the drives).
	 */
	List<ModelEvent> checkForEvents(ObjectBundle oldBundle, ObjectBundle newBundle) {
		// Anonymous generator with three hooks: how to key a pool, where pools sit in a bundle,
		// and how to turn one into a model object; comparing the values is left to
		// SymbolObjectCompare.
		ModelEventUpdateGenerator<VolumeGroupInfo> pools = new ModelEventUpdateGenerator<VolumeGroupInfo>(
				ManagedObjectType.storagepool, new SymbolObjectCompare()) {
			@Override
			public String getRefString(VolumeGroupInfo ob) {
				// The key must be stable from one bundle to the next, so it is taken from the
				// volume group ref.
				return Utility.idOf(ob.getVolumeGroupRef());
			}

			@Override
			public VolumeGroupInfo[] getArrayOfOb(ObjectBundle bundle) {
				// Pools are read from the storage pool part of each bundle.
				return bundle.getStoragePoolBundle().getVolumeGroups();
			}

			@Override
			public ManagedObject makeManagedObject(VolumeGroupInfo ob, ObjectBundle bundle) {
				// Uses the shared conversion, so events carry the same pool objects the rest of
				// the code builds.
				return SymbolHelperFunctions.mkPoolOb(ob);
			}
		};
		// The events list the pool differences between the old and the new bundle.
		return pools.generateEvents(oldBundle, newBundle);
	}
}
