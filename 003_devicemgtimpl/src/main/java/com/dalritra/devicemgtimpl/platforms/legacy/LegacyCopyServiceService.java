package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.UnknownSanObjectException;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteCommunicationData;
import com.dalritra.devicemgt.model.RemoteMirrorCandidate;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeCopyPair;
import com.dalritra.devicemgt.model.VolumeType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.RvmCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolObjectCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.Utility;

import devmgr.versioned.symbol.FeatureId;
import devmgr.versioned.symbol.MirrorCommTestResult;
import devmgr.versioned.symbol.MirrorProxyVolume;
import devmgr.versioned.symbol.MirrorRole;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.ObjectRef;
import devmgr.versioned.symbol.PremiumFeature;
import devmgr.versioned.symbol.RemoteArrayInfo;
import devmgr.versioned.symbol.ReturnCode;
import devmgr.versioned.symbol.SYMbolAPIClientV1;
import devmgr.versioned.symbol.SnapshotInfo;
import devmgr.versioned.symbol.StorageArrayData;
import devmgr.versioned.symbol.VolumeCopyInfo;
import devmgr.versioned.symbol.VolumeInfo;
import devmgr.versioned.symbol.WriteMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Snapshots, volume copies and remote mirrors of a legacy array. Reads come from the shared object
 * bundle cache; every change goes to the array and returns once the refreshed cache shows it.
 * Snapshots and copies are named by their model ids. A mirror pair is found on this array by the
 * WWNs of its two volumes, or by its id (this array's mirror ref).
 */
public class LegacyCopyServiceService implements CopyServicesService {
	LegacyStorageDevice device;
	ObjectBundleCache2 obCache;
	Logger debugLog;
	SymbolHelperFunctions funcs;

	public LegacyCopyServiceService(LegacyStorageDevice device, ObjectBundleCache2 obCache, Logger debugLog) {
		this.device = device;
		this.obCache = obCache;
		this.debugLog = debugLog;
		funcs = new SymbolHelperFunctions(device.client, debugLog);
	}

	/**
	 * Sends a change with the current password, then waits for the refreshed cache. A failed change
	 * also refreshes, since some failures (ONLY LOCAL MIRROR DELETED) still change this array.
	 */
	private void change(SymbolHelperFunctions.Work<ReturnCode> command) throws SanModelException {
		funcs.setPasswordToUse(obCache.getPassword());
		try {
			funcs.execute(command);
		} catch (SanModelException ex) {
			try {
				device.requestAndWaitForUpdate();
			} catch (SanModelException refreshError) {
				debugLog.log(Level.INFO, "Refresh after failed change", refreshError);
			}
			throw ex;
		}
		device.requestAndWaitForUpdate();
	}

	/*
	 * Snapshots
	 */

	@Override
	public List<Snapshot> getSnapshots(Volume vol) throws SanModelException {
		ObjectBundle bundle = obCache.getObjectBundle();
		List<Snapshot> ret = new ArrayList<Snapshot>();
		for (SnapshotInfo si : bundle.getStoragePoolBundle().getSnapshots()) {
			if (Utility.idOf(si.getBaseVolumeRef()).equals(vol.getId())) {
				ret.add(SymbolHelperFunctions.mkSnapshotOb(si, bundle));
			}
		}
		return ret;
	}

	/**
	 * The description names the snapshot's repository, which is taken from pool, or from the base
	 * volume's pool when pool is null. warnThreshold is the repository fill warning in percent.
	 */
	@Override
	public void createSnapshot(Volume vol, final String name, final String description, final long warnThreshold,
			StoragePool pool) throws SanModelException {
		final ObjectRef base = Utility.toRef(vol.getId());
		final ObjectRef repositoryPool = Utility.toRef(pool != null ? pool.getId() : vol.getStoragePoolId());
		change(c -> c.createSnapshot(base, name, description, repositoryPool, (int) warnThreshold));
	}

	@Override
	public void disableSnapshot(Snapshot snapshot) throws SanModelException {
		final ObjectRef ref = Utility.toRef(snapshot.getId());
		change(c -> c.disableSnapshot(ref));
	}

	@Override
	public void reCreateSnapshot(Snapshot snapshot) throws SanModelException {
		final ObjectRef ref = Utility.toRef(snapshot.getId());
		change(c -> c.recreateSnapshot(ref));
	}

	@Override
	public void deleteSnapshot(Snapshot snapshot) throws SanModelException {
		final ObjectRef ref = Utility.toRef(snapshot.getId());
		change(c -> c.deleteSnapshot(ref));
	}

	@Override
	public void renameSnapshot(Snapshot snapshot, final String name) throws SanModelException {
		final ObjectRef ref = Utility.toRef(snapshot.getId());
		change(c -> c.renameSnapshot(ref, name));
	}

	/*
	 * Volume copy
	 */

	/**
	 * With refresh set (the adapter passes its forceCacheUpdate) the cache is refreshed first.
	 */
	@Override
	public List<VolumeCopyPair> fetchVolumeCopyPairs(boolean refresh) throws SanModelException {
		if (refresh) {
			device.requestAndWaitForUpdate();
		}
		ObjectBundle bundle = obCache.getObjectBundle();
		List<VolumeCopyPair> ret = new ArrayList<VolumeCopyPair>();
		for (VolumeCopyInfo vc : bundle.getStoragePoolBundle().getVolumeCopies()) {
			ret.add(SymbolHelperFunctions.mkVolumeCopyPairOb(vc, bundle));
		}
		return ret;
	}

	/**
	 * Fills the candidate's targets with the volumes of this array that can take a copy of its
	 * source: at least as large, neither the source, a copy target, nor a mirror secondary.
	 */
	@Override
	public VolumeCopyCandidate fetchVolumeCopyTargetCandidates(VolumeCopyCandidate candidate) throws SanModelException {
		ObjectBundle bundle = obCache.getObjectBundle();
		Volume source = candidate.getSource();
		List<Volume> targets = new ArrayList<Volume>();
		for (VolumeInfo vi : bundle.getStoragePoolBundle().getVolumes()) {
			if (!Utility.idOf(vi.getVolumeRef()).equals(source.getId())
					&& vi.getCapacity() >= source.getTotalSizeInBytes()
					&& vi.getCopyRole() != VolumeInfo.COPY_TARGET
					&& vi.getMirrorRole() != MirrorRole.SECONDARY) {
				targets.add(SymbolHelperFunctions.mkVolumeOb(vi, bundle));
			}
		}
		candidate.setTargets(targets);
		return candidate;
	}

	@Override
	public void startVolumeCopy(VolumeCopyPair pair) throws SanModelException {
		final ObjectRef ref = Utility.toRef(pair.getId());
		change(c -> c.startVolumeCopy(ref));
	}

	@Override
	public void stopVolumeCopy(VolumeCopyPair pair) throws SanModelException {
		final ObjectRef ref = Utility.toRef(pair.getId());
		change(c -> c.stopVolumeCopy(ref));
	}

	/**
	 * Copies newVolCopy's source to its target with its priority and read-only setting; copying
	 * starts at once.
	 */
	@Override
	public void createVolumeCopy(final VolumeCopyPair newVolCopy) throws SanModelException {
		final ObjectRef source = Utility.toRef(newVolCopy.getSource().getId());
		final ObjectRef target = Utility.toRef(newVolCopy.getTarget().getId());
		change(c -> c.createVolumeCopy(source, target, newVolCopy.getPriority(), newVolCopy.isTargetReadOnly()));
	}

	@Override
	public void removeVolumeCopy(VolumeCopyPair volCopy) throws SanModelException {
		final ObjectRef ref = Utility.toRef(volCopy.getId());
		change(c -> c.removeVolumeCopy(ref));
	}

	/**
	 * Sets the priority and read-only setting that volCopy carries.
	 */
	@Override
	public void setVolCopyParams(final VolumeCopyPair volCopy) throws SanModelException {
		final ObjectRef ref = Utility.toRef(volCopy.getId());
		change(c -> c.setVolumeCopyParams(ref, volCopy.getPriority(), volCopy.isTargetReadOnly()));
	}

	/**
	 * Refreshes the cache, then reports each pair's percent complete.
	 */
	@Override
	public List<JobProgress> getVolumeCopyProgress(List<VolumeCopyPair> pairs) throws SanModelException {
		device.requestAndWaitForUpdate();
		Map<String, VolumeCopyInfo> copies = new HashMap<String, VolumeCopyInfo>();
		for (VolumeCopyInfo vc : obCache.getObjectBundle().getStoragePoolBundle().getVolumeCopies()) {
			copies.put(Utility.idOf(vc.getCopyRef()), vc);
		}
		List<JobProgress> ret = new ArrayList<JobProgress>();
		for (VolumeCopyPair pair : pairs) {
			VolumeCopyInfo vc = copies.get(pair.getId());
			if (vc == null) {
				throw new UnknownSanObjectException("No volume copy " + pair.getId() + " on this array");
			}
			ret.add(mkProgress(pair.getId(), vc.getPercentComplete()));
		}
		return ret;
	}

	private static JobProgress mkProgress(String id, int percent) {
		JobProgress p = new JobProgress();
		p.setObjectId(id);
		p.setPercentComplete(percent);
		return p;
	}

	/*
	 * Remote Mirror
	 */

	/**
	 * Every pair this array takes part in, as this array sees it. A remote volume that one of
	 * allDevices holds is that device's own volume object; otherwise it is described from this
	 * array's data (see SymbolHelperFunctions.mkRvmPairOb).
	 */
	@Override
	public List<RemoteMirrorPair> fetchRemoteMirrorPairs(Collection<StorageDevice> allDevices, boolean forceCacheRebuild)
			throws SanModelException {
		if (forceCacheRebuild) {
			device.requestAndWaitForUpdate();
		}
		ObjectBundle bundle = obCache.getObjectBundle();
		MirrorProxyVolume[] proxies = bundle.getStoragePoolBundle().getMirrorProxyVolumes();
		Map<String, Volume> remoteVolumes = new HashMap<String, Volume>();
		if (proxies.length > 0) {
			for (StorageDevice dev : allDevices) {
				VolumeManagmentService vs = dev.getService(VolumeManagmentService.class);
				if (vs != null) {
					for (Volume v : vs.getVolumes()) {
						remoteVolumes.put(v.getWwn(), v);
					}
				}
			}
		}
		List<RemoteMirrorPair> ret = new ArrayList<RemoteMirrorPair>();
		for (MirrorProxyVolume mpv : proxies) {
			RemoteMirrorPair pair = SymbolHelperFunctions.mkRvmPairOb(mpv, bundle);
			boolean localIsBase = mpv.getLocalRole().getValue() != MirrorRole.SECONDARY;
			Volume remote = remoteVolumes.get(Utility.wwnString(mpv.getRemoteVolumeWwn()));
			if (remote != null && localIsBase) {
				pair.setTarget(remote);
			} else if (remote != null) {
				pair.setBase(remote);
			}
			ret.add(pair);
		}
		return ret;
	}

	/**
	 * The devices among allDevices that this array can reach for mirroring and that have the
	 * remote mirror feature enabled; each candidate's id is that array's WWN.
	 */
	@Override
	public List<RemoteMirrorCandidate> fetchRemoteMirrorArrayCandidates(Collection<StorageDevice> allDevices,
			Volume primaryTarget) throws SanModelException {
		RemoteArrayInfo[] remotes = funcs.read(c -> c.getRemoteArrays());
		List<RemoteMirrorCandidate> ret = new ArrayList<RemoteMirrorCandidate>();
		for (StorageDevice dev : allDevices) {
			HardwareManagementService hw = dev.getService(HardwareManagementService.class);
			if (hw == null || !hw.getSupportedFeatures().contains(PremiumFeatureType.remoteMirror)) {
				continue;
			}
			String wwn = hw.getWwn();
			for (RemoteArrayInfo ra : remotes) {
				if (ra.getReachable() && Utility.sameWwn(Utility.wwnString(ra.getWorldWideName()), wwn)) {
					RemoteMirrorCandidate c = new RemoteMirrorCandidate();
					c.setId(wwn);
					c.setArrayId(wwn);
					c.setArrayName(hw.getName());
					c.setPrimaryVolume(primaryTarget);
					ret.add(c);
				}
			}
		}
		return ret;
	}

	/**
	 * A new candidate whose target volumes are the standard volumes of device (the array
	 * secondaryArrayId) at least as large as the candidate's primary volume.
	 */
	@Override
	public RemoteMirrorCandidate fetchRemoteMirrorTargetCandidates(StorageDevice device,
			RemoteMirrorCandidate initialCandidate, String secondaryArrayId) throws SanModelException {
		HardwareManagementService hw = device.getService(HardwareManagementService.class);
		if (!Utility.sameWwn(hw.getWwn(), secondaryArrayId)) {
			throw new UnknownSanObjectException("Device " + hw.getName() + " is not array " + secondaryArrayId);
		}
		RemoteMirrorCandidate ret = new RemoteMirrorCandidate();
		ret.setId(hw.getWwn());
		ret.setArrayId(hw.getWwn());
		ret.setArrayName(hw.getName());
		ret.setPrimaryVolume(initialCandidate.getPrimaryVolume());
		long size = initialCandidate.getPrimaryVolume().getTotalSizeInBytes();
		for (Volume v : device.getService(VolumeManagmentService.class).getVolumes()) {
			if (v.getVolumeType() == VolumeType.standardVolume && v.getTotalSizeInBytes() >= size) {
				ret.getTargetVolumes().add(v);
			}
		}
		return ret;
	}

	/**
	 * The boolean is handed on as the pair's auto-resync setting, as in the id-based form.
	 */
	@Override
	public void createRemoteVolumeMirror(Volume primaryVolume, Volume secondaryVolume, RemoteArrayData remoteArrayData,
			int syncPriority, int writeMode, boolean synchronous) throws SanModelException {
		createRemoteVolumeMirror(primaryVolume.getId(), secondaryVolume.getWwn(), remoteArrayData, writeMode,
				syncPriority, synchronous);
	}

	/**
	 * The form StorageDeviceAccessor uses: the local source by id, the remote target by WWN (both
	 * with or without colons), then write mode before priority. rad is the remote array's data (see
	 * getRemoteArrayData) with its password.
	 */
	public void createRemoteVolumeMirror(String srcId, String tgtWwn, final RemoteArrayData rad, final int writeMode,
			final int priority, final boolean autoResync) throws SanModelException {
		final ObjectRef source = Utility.toRef(srcId);
		final byte[] target = Utility.hexToBytes(tgtWwn);
		final byte[] remoteArray = Utility.hexToBytes(rad.getWwn());
		final byte[] remoteNode = Utility.hexToBytes(rad.getRemoteNodeWwn());
		change(c -> c.createMirror(source, remoteArray, remoteNode, rad.getCfgGen(), rad.getPassword(), target,
				priority, writeMode, autoResync));
	}

	@Override
	public boolean isRemoteVolumeMirrorActive() throws SanModelException {
		PremiumFeature f = feature(FeatureId.REMOTE_MIRROR);
		return f != null && f.getIsEnabled();
	}

	private PremiumFeature feature(int featureId) {
		for (PremiumFeature f : obCache.getObjectBundle().getSa().getPremiumFeatures()) {
			if (f.getFeatureId().getValue() == featureId) {
				return f;
			}
		}
		return null;
	}

	/**
	 * This array's data as a mirror partner needs it, read fresh (the configuration generation
	 * moves with every change): its WWN, node WWN, configuration generation and password.
	 */
	@Override
	public RemoteArrayData getRemoteArrayData() throws SanModelException {
		device.requestAndWaitForUpdate();
		StorageArrayData sa = obCache.getObjectBundle().getSa().getSaData();
		RemoteArrayData ret = new RemoteArrayData();
		ret.setCfgGen(sa.getConfigGeneration());
		ret.setPassword(obCache.getPassword());
		ret.setWwn(Utility.wwnString(sa.getSaId().getWorldWideName()));
		ret.setRemoteNodeWwn(Utility.wwnString(sa.getNodeWorldWideName()));
		return ret;
	}

	/**
	 * The mirror of this array that joins the two volumes, in either order.
	 */
	private MirrorProxyVolume findMirror(Volume v1, Volume v2) throws SanModelException {
		ObjectBundle bundle = obCache.getObjectBundle();
		for (MirrorProxyVolume mpv : bundle.getStoragePoolBundle().getMirrorProxyVolumes()) {
			String local = Utility.wwnString(SymbolHelperFunctions.findVolume(mpv.getLocalVolumeRef(), bundle).getWorldWideName());
			String remote = Utility.wwnString(mpv.getRemoteVolumeWwn());
			if ((Utility.sameWwn(local, v1.getWwn()) && Utility.sameWwn(remote, v2.getWwn()))
					|| (Utility.sameWwn(local, v2.getWwn()) && Utility.sameWwn(remote, v1.getWwn()))) {
				return mpv;
			}
		}
		throw new UnknownSanObjectException("No mirror of " + v1.getName() + " and " + v2.getName() + " on this array");
	}

	private interface MirrorCommand {
		ReturnCode run(SYMbolAPIClientV1 client, ObjectRef mirror) throws Exception;
	}

	/**
	 * Runs command on this array's half of the mirror that joins v1 and v2.
	 */
	private void changeMirror(Volume v1, Volume v2, final MirrorCommand command) throws SanModelException {
		final ObjectRef ref = findMirror(v1, v2).getMirrorRef();
		change(c -> command.run(c, ref));
	}

	@Override
	public void suspendRemoteVolumeMirror(Volume primaryVolume, Volume secondaryVolume) throws SanModelException {
		changeMirror(primaryVolume, secondaryVolume, (c, ref) -> c.suspendMirror(ref));
	}

	@Override
	public void resyncRemoteVolumeMirror(Volume primaryVolume, Volume secondaryVolume) throws SanModelException {
		changeMirror(primaryVolume, secondaryVolume, (c, ref) -> c.resyncMirror(ref));
	}

	@Override
	public void removeRemoteVolumeMirror(Volume primaryVolume, Volume secondaryVolume) throws SanModelException {
		changeMirror(primaryVolume, secondaryVolume, (c, ref) -> c.removeMirror(ref));
	}

	@Override
	public void resetRemoteVolumeMirrorToAnsync(Volume primaryVolume, Volume secondVolume) throws SanModelException {
		changeMirror(primaryVolume, secondVolume, (c, ref) -> c.setMirrorWriteMode(ref, WriteMode.ASYNCHRONOUS));
	}

	@Override
	public void resetRemoteVolumeMirrorToSync(Volume primaryVolume, Volume secondVolume) throws SanModelException {
		changeMirror(primaryVolume, secondVolume, (c, ref) -> c.setMirrorWriteMode(ref, WriteMode.SYNCHRONOUS));
	}

	/**
	 * Makes primaryVolume the primary of the pair. A non-zero role forces the change on this array
	 * when the partner does not answer; with 0 that fails with "RVM COMMUNICATION ERROR".
	 */
	@Override
	public void changeRemoteVolumeMirrorRole(Volume primaryVolume, Volume secondVolume, final int role)
			throws SanModelException {
		MirrorProxyVolume mpv = findMirror(primaryVolume, secondVolume);
		VolumeInfo local = SymbolHelperFunctions.findVolume(mpv.getLocalVolumeRef(), obCache.getObjectBundle());
		final int localRole = Utility.sameWwn(Utility.wwnString(local.getWorldWideName()), primaryVolume.getWwn())
				? MirrorRole.PRIMARY : MirrorRole.SECONDARY;
		final ObjectRef ref = mpv.getMirrorRef();
		change(c -> c.setMirrorRole(ref, localRole, role != 0));
	}

	@Override
	public RemoteCommunicationData testRemoteVolumeMirrorComm(Volume primaryVolume, Volume secondaryVolume)
			throws SanModelException {
		MirrorProxyVolume mpv = findMirror(primaryVolume, secondaryVolume);
		final ObjectRef ref = mpv.getMirrorRef();
		MirrorCommTestResult result = funcs.read(c -> c.testMirrorCommunication(ref));
		RemoteCommunicationData ret = new RemoteCommunicationData();
		ret.setId(Utility.idOf(ref));
		ret.setReachable(result.getReachable());
		ret.setTestTime(new Date(result.getTestTime()));
		ret.setRoundTripMicros(result.getRoundTripMicros());
		return ret;
	}

	/**
	 * Sets the priority, write mode and auto-resync that mirrorPair carries on the pair of its two
	 * volumes. The partner array (secArray) takes the settings over through the mirror itself.
	 */
	@Override
	public void setMirrorParams(final RemoteMirrorPair mirrorPair, StorageDevice secArray) throws SanModelException {
		final ObjectRef ref = findMirror(mirrorPair.getBase(), mirrorPair.getTarget()).getMirrorRef();
		change(c -> c.setMirrorParams(ref, mirrorPair.getPriority(), mirrorPair.getWriteMode(), mirrorPair.isAutoResync()));
	}

	/**
	 * Refreshes the cache, then reports each pair's synchronization progress. A pair is matched by
	 * its id, or else by its two volumes.
	 */
	@Override
	public List<JobProgress> getMirrorSyncProgress(List<RemoteMirrorPair> pairs) throws SanModelException {
		device.requestAndWaitForUpdate();
		Map<String, MirrorProxyVolume> mirrors = new HashMap<String, MirrorProxyVolume>();
		for (MirrorProxyVolume mpv : obCache.getObjectBundle().getStoragePoolBundle().getMirrorProxyVolumes()) {
			mirrors.put(Utility.idOf(mpv.getMirrorRef()), mpv);
		}
		List<JobProgress> ret = new ArrayList<JobProgress>();
		for (RemoteMirrorPair pair : pairs) {
			MirrorProxyVolume mpv = mirrors.get(pair.getId());
			if (mpv == null) {
				mpv = findMirror(pair.getBase(), pair.getTarget());
			}
			ret.add(mkProgress(pair.getId(), mpv.getSyncProgress()));
		}
		return ret;
	}

	/**
	 * WWNs (colon form) of the arrays this array can mirror to.
	 */
	@Override
	public List<String> getRemoteArrayIds() throws SanModelException {
		List<String> ret = new ArrayList<String>();
		for (RemoteArrayInfo ra : funcs.read(c -> c.getRemoteArrays())) {
			ret.add(Utility.wwnString(ra.getWorldWideName()));
		}
		return ret;
	}

	/**
	 * True when every premium feature is compliant and within its limit.
	 */
	@Override
	public boolean isArrayCompliant() throws SanModelException {
		for (PremiumFeature f : obCache.getObjectBundle().getSa().getPremiumFeatures()) {
			if (!f.getIsCompliant() || !f.getIsWithinLimits()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Mirror pair and volume copy changes between two graphs.
	 */
	List<ModelEvent> checkForEvents(ObjectBundle oldBundle, ObjectBundle newBundle) {
		ModelEventUpdateGenerator<MirrorProxyVolume> mirrors = new ModelEventUpdateGenerator<MirrorProxyVolume>(
				ManagedObjectType.rvmpair, new RvmCompare()) {
			@Override
			public String getRefString(MirrorProxyVolume ob) {
				return Utility.idOf(ob.getMirrorRef());
			}

			@Override
			public MirrorProxyVolume[] getArrayOfOb(ObjectBundle bundle) {
				return bundle.getStoragePoolBundle().getMirrorProxyVolumes();
			}

			@Override
			public ManagedObject makeManagedObject(MirrorProxyVolume ob, ObjectBundle bundle) {
				return SymbolHelperFunctions.mkRvmPairOb(ob, bundle);
			}
		};
		ModelEventUpdateGenerator<VolumeCopyInfo> copies = new ModelEventUpdateGenerator<VolumeCopyInfo>(
				ManagedObjectType.volcopypair, new SymbolObjectCompare()) {
			@Override
			public String getRefString(VolumeCopyInfo ob) {
				return Utility.idOf(ob.getCopyRef());
			}

			@Override
			public VolumeCopyInfo[] getArrayOfOb(ObjectBundle bundle) {
				return bundle.getStoragePoolBundle().getVolumeCopies();
			}

			@Override
			public ManagedObject makeManagedObject(VolumeCopyInfo ob, ObjectBundle bundle) {
				return SymbolHelperFunctions.mkVolumeCopyPairOb(ob, bundle);
			}
		};
		List<ModelEvent> ret = new ArrayList<ModelEvent>(mirrors.generateEvents(oldBundle, newBundle));
		ret.addAll(copies.generateEvents(oldBundle, newBundle));
		return ret;
	}
}
