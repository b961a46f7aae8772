package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeCopyPair;
import com.dalritra.devicemgt.model.VolumeStatus;
import com.dalritra.devicemgt.model.VolumeType;

import devmgr.versioned.symbol.LUNMapping;
import devmgr.versioned.symbol.MelEntry;
import devmgr.versioned.symbol.MirrorProxyVolume;
import devmgr.versioned.symbol.MirrorRole;
import devmgr.versioned.symbol.MirrorState;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.ObjectRef;
import devmgr.versioned.symbol.ReturnCode;
import devmgr.versioned.symbol.SYMbolAPIClientV1;
import devmgr.versioned.symbol.SnapshotInfo;
import devmgr.versioned.symbol.StoragePoolBundle;
import devmgr.versioned.symbol.VolumeCopyInfo;
import devmgr.versioned.symbol.VolumeGroupInfo;
import devmgr.versioned.symbol.VolumeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Calls on one array that the services share, and the conversions from protocol objects to model
 * objects. Model ids are the hex strings of reference tokens (Utility.idOf); WWNs are in colon
 * form (Utility.wwnString).
 */
public class SymbolHelperFunctions
{
	/**
	 * One piece of work on a connected client.
	 */
	public interface Work<T>
	{
		T run(SYMbolAPIClientV1 client) throws Exception;
	}

	SymClientFactory client;
	Logger debugLog;
	private volatile String passwordToUse;

	public SymbolHelperFunctions(SymClientFactory client, Logger debugLog)
	{
		this.client = client;
		this.debugLog = debugLog;
	}

	public void setPasswordToUse(String password)
	{
		this.passwordToUse = password;
	}

	/**
	 * Runs a command that changes the array, with the password set (the factory's password when
	 * none was set here), and throws the translated
	 * exception unless the array answers OK.
	 */
	public void execute(final Work<ReturnCode> command) throws SanModelException
	{
		FTSymbolCall<Object> call = new FTSymbolCall<Object>(client)
		{
			@Override
			public Object doWork() throws Exception
			{
				if (passwordToUse != null)
					Utility.setClientPassword(passwordToUse, ftclient);
				throwTranslatedException(command.run(ftclient));
				return null;
			}
		};
		call.doCall();
	}

	/**
	 * Runs a call that reads from the array and returns its answer.
	 */
	public <T> T read(final Work<T> query) throws SanModelException
	{
		FTSymbolCall<T> call = new FTSymbolCall<T>(client)
		{
			@Override
			public T doWork() throws Exception
			{
				if (passwordToUse != null)
					Utility.setClientPassword(passwordToUse, ftclient);
				return query.run(ftclient);
			}
		};
		return call.doCall();
	}

	/**
	 * targetId names a host or host group, volId a volume or snapshot.
	 */
	public void addLunMapping(String targetId, String volId, final int lun) throws SanModelException
	{
		final ObjectRef target = Utility.toRef(targetId);
		final ObjectRef vol = Utility.toRef(volId);
		execute(c -> c.createLunMapping(vol, target, lun));
	}

	public void removeLunMapping(String mappingId) throws SanModelException
	{
		final ObjectRef mapping = Utility.toRef(mappingId);
		execute(c -> c.deleteLunMapping(mapping));
	}

	/**
	 * Newest first. A startSeqNum of -1 starts from the newest entries; a count of -1 means all.
	 */
	public List<MelEntry> getMelEntries(final long startSeqNum, final int count) throws SanModelException
	{
		return Arrays.asList(read(c -> c.getMelEntries(startSeqNum, count)).getEntries());
	}

	public List<MelEntry> getMelCriticalEntries(final long startSeqNum, final int count) throws SanModelException
	{
		return Arrays.asList(read(c -> c.getCriticalMelEntries(startSeqNum, count)).getEntries());
	}

	/**
	 * The message is the array's fixed text for the code (StorageDeviceAccessor matches these
	 * texts exactly); what failed in detail goes into the cause.
	 */
	public static void throwTranslatedException(ReturnCode ret) throws SanModelException
	{
		if (ret == null)
			throw new SanModelException("No answer from the array");
		if (!ret.isOk())
		{
			Throwable detail = ret.getDetail() == null ? null : new Exception(ret.getDetail());
			Logger.getLogger(SymbolHelperFunctions.class.getName()).log(Level.FINE,
					"Array returned " + ret.getDescription() + ": " + ret.getDetail());
			throw new SanModelException(ret.getDescription(), detail);
		}
	}

	public static LunMapping mkLunMappingOb(LUNMapping lm)
	{
		LunMapping ret = new LunMapping(Utility.idOf(lm.getLunMappingRef()), Utility.idOf(lm.getVolumeRef()),
				Utility.idOf(lm.getMapRef()), lm.getLun());
		ret.setMappingType(lm.getMapType() == LUNMapping.TYPE_CLUSTER
				? LunMapping.MappingType.hostGroup : LunMapping.MappingType.host);
		return ret;
	}

	static List<LunMapping> mappingsOf(ObjectRef volumeRef, StoragePoolBundle spb)
	{
		List<LunMapping> ret = new ArrayList<LunMapping>();
		for (LUNMapping lm : spb.getLunMapping())
		{
			if (lm.getVolumeRef().equals(volumeRef))
				ret.add(mkLunMappingOb(lm));
		}
		return ret;
	}

	public static MirrorStatus mkMirrorStatus(MirrorState state)
	{
		switch (state.getValue())
		{
		case MirrorState.SYNCHRONIZED: return MirrorStatus.normal;
		case MirrorState.SYNCHRONIZING: return MirrorStatus.synching;
		case MirrorState.SUSPENDED: return MirrorStatus.suspended;
		case MirrorState.UNSYNCHRONIZED: return MirrorStatus.unsynched;
		case MirrorState.FAILED: return MirrorStatus.failed;
		default: return MirrorStatus.unknown;
		}
	}

	public static MirrorProxyVolume findMirrorProxy(ObjectRef volumeRef, ObjectBundle bundle)
	{
		for (MirrorProxyVolume mpv : bundle.getStoragePoolBundle().getMirrorProxyVolumes())
		{
			if (mpv.getLocalVolumeRef().equals(volumeRef))
				return mpv;
		}
		return null;
	}

	public static VolumeInfo findVolume(ObjectRef volumeRef, ObjectBundle bundle)
	{
		for (VolumeInfo vi : bundle.getStoragePoolBundle().getVolumes())
		{
			if (vi.getVolumeRef().equals(volumeRef))
				return vi;
		}
		return null;
	}

	/**
	 * A volume that is in no mirror has the mirror status unknown.
	 */
	public static Volume mkVolumeOb(VolumeInfo vi, ObjectBundle bundle)
	{
		Volume v = new Volume();
		v.setId(Utility.idOf(vi.getVolumeRef()));
		v.setName(vi.getLabel());
		v.setWwn(Utility.wwnString(vi.getWorldWideName()));
		v.setStoragePoolId(Utility.idOf(vi.getVolumeGroupRef()));
		v.setTotalSizeInBytes(vi.getCapacity());
		v.setStatus(vi.getStatus() == VolumeInfo.STATUS_OPTIMAL ? VolumeStatus.normal
				: vi.getStatus() == VolumeInfo.STATUS_DEGRADED ? VolumeStatus.degraded : VolumeStatus.failed);
		v.setVolumeType(vi.getMirrorRole() == MirrorRole.PRIMARY ? VolumeType.mirrorSourceVolume
				: vi.getMirrorRole() == MirrorRole.SECONDARY ? VolumeType.mirrorTargetVolume : VolumeType.standardVolume);
		MirrorProxyVolume mpv = findMirrorProxy(vi.getVolumeRef(), bundle);
		v.setMirrorStatus(mpv == null ? MirrorStatus.unknown : mkMirrorStatus(mpv.getLocalMirrorStatus()));
		v.setListOfMappings(mappingsOf(vi.getVolumeRef(), bundle.getStoragePoolBundle()));
		return v;
	}

	public static Snapshot mkSnapshotOb(SnapshotInfo si, ObjectBundle bundle)
	{
		Snapshot s = new Snapshot();
		s.setId(Utility.idOf(si.getSnapshotRef()));
		s.setName(si.getLabel());
		s.setWwn(Utility.wwnString(si.getWorldWideName()));
		s.setCreateTime(new Date(si.getCreationTime()));
		s.setBaseVolumeId(Utility.idOf(si.getBaseVolumeRef()));
		s.setDisabled(si.getStatus() == SnapshotInfo.STATUS_DISABLED);
		s.setListOfMappings(mappingsOf(si.getSnapshotRef(), bundle.getStoragePoolBundle()));
		return s;
	}

	public static StoragePool mkPoolOb(VolumeGroupInfo vg)
	{
		StoragePool p = new StoragePool();
		p.setId(Utility.idOf(vg.getVolumeGroupRef()));
		p.setName(vg.getLabel());
		p.setTotalRaidedSpace(vg.getTotalRaidedSpace());
		p.setUsedSpace(vg.getUsedSpace());
		return p;
	}

	/**
	 * The pair as this array sees it; its id is this side's mirror ref. The primary side is the
	 * base. The remote volume is described from what this array knows of it: its WWN, label and
	 * status, with the hex of its WWN as id (the partner's own id is not known here).
	 */
	public static RemoteMirrorPair mkRvmPairOb(MirrorProxyVolume mpv, ObjectBundle bundle)
	{
		Volume local = mkVolumeOb(findVolume(mpv.getLocalVolumeRef(), bundle), bundle);
		Volume remote = new Volume();
		remote.setId(com.dalritra.devicemgt.ByteUtils.getHexString(mpv.getRemoteVolumeWwn()));
		remote.setWwn(Utility.wwnString(mpv.getRemoteVolumeWwn()));
		remote.setName(mpv.getRemoteVolumeLabel());
		remote.setMirrorStatus(mkMirrorStatus(mpv.getRemoteMirrorStatus()));
		remote.setVolumeType(mpv.getRemoteRole().getValue() == MirrorRole.PRIMARY ? VolumeType.mirrorSourceVolume
				: mpv.getRemoteRole().getValue() == MirrorRole.SECONDARY ? VolumeType.mirrorTargetVolume
				: VolumeType.standardVolume);

		RemoteMirrorPair pair = new RemoteMirrorPair();
		pair.setId(Utility.idOf(mpv.getMirrorRef()));
		boolean localIsBase = mpv.getLocalRole().getValue() != MirrorRole.SECONDARY;
		pair.setBase(localIsBase ? local : remote);
		pair.setTarget(localIsBase ? remote : local);
		MirrorStatus localStatus = mkMirrorStatus(mpv.getLocalMirrorStatus());
		MirrorStatus remoteStatus = mkMirrorStatus(mpv.getRemoteMirrorStatus());
		pair.setStatus(localStatus);
		pair.setBaseStatus(localIsBase ? localStatus : remoteStatus);
		pair.setTargetStatus(localIsBase ? remoteStatus : localStatus);
		pair.setPriority(mpv.getLocalPriority().getValue());
		pair.setWriteMode(mpv.getLocalWriteMode().getValue());
		pair.setAutoResync(mpv.getAutoResync());
		return pair;
	}

	public static VolumeCopyPair mkVolumeCopyPairOb(VolumeCopyInfo vc, ObjectBundle bundle)
	{
		VolumeCopyPair p = new VolumeCopyPair();
		p.setId(Utility.idOf(vc.getCopyRef()));
		p.setSource(mkVolumeOb(findVolume(vc.getSourceVolumeRef(), bundle), bundle));
		p.setTarget(mkVolumeOb(findVolume(vc.getTargetVolumeRef(), bundle), bundle));
		String[] states = {"inProgress", "completed", "stopped", "failed"};
		p.setStatus(states[vc.getStatus()]);
		p.setPriority(vc.getPriority());
		p.setTargetReadOnly(vc.getTargetReadOnly());
		p.setPercentComplete(vc.getPercentComplete());
		return p;
	}
}
