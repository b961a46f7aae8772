/*
 * Declares the copy features a storage device worker can provide as a FeatureService: snapshots of
 * a volume, volume copy pairs, and remote mirror pairs between arrays, plus progress reports for
 * copies and mirror syncs. Callers get an implementation through StorageDevice.getService or
 * getExpectedService with this interface's class. A worker without it yields null from the first
 * and a PlatformServiceUnavailableException from the second. Every method here reports failures as
 * SanModelException.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteCommunicationData;
import com.dalritra.devicemgt.model.RemoteMirrorCandidate;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeCopyPair;

import java.util.Collection;
import java.util.List;

public interface CopyServicesService extends FeatureService {

	/**
	 * get the list of snapshots for a given volume
	 * 
	 * @param vol
	 * @return
	 * @throws SanModelException 
	 */
	List<Snapshot> getSnapshots(Volume vol) throws SanModelException;
	
	/**
	 * create a snapshot of the given volume
	 * 
	 * @param vol
	 * @param name
	 * @param description
	 * @param warnThreshold
	 * @param pool
	 * @throws SanModelException 
	 */
	void createSnapshot(Volume vol, String name, String description, long warnThreshold, StoragePool pool) throws SanModelException;
	
	/**
	 * Disables a snapshot
	 * 
	 * @param snapshot
	 * @throws SanModelException 
	 */
	void disableSnapshot(Snapshot snapshot) throws SanModelException;
	
	/**
	 * Re-creates a snapshot with the same name
	 * 
	 * @param snapshot
	 * @throws SanModelException 
	 */
	void reCreateSnapshot(Snapshot snapshot) throws SanModelException;
	
	/**
	 * delete a snapshot
	 * 
	 * @param snapshot
	 * @throws SanModelException 
	 */
	void deleteSnapshot(Snapshot snapshot) throws SanModelException;
	
	/**
	 * 
	 * @param snapshot
	 * @param name
	 * @throws SanModelException 
	 */
	void renameSnapshot(Snapshot snapshot, String name) throws SanModelException;
	
	/*
	 * Volume Copy
	 */
	
	List<VolumeCopyPair> fetchVolumeCopyPairs(boolean background) throws SanModelException;
	
	/**
	 * The parameter and the result share the VolumeCopyCandidate type; the interface does not say
	 * whether the same object is filled in and returned or a new one is built.
	 */
	VolumeCopyCandidate fetchVolumeCopyTargetCandidates(VolumeCopyCandidate candidate) throws SanModelException;
	
	void startVolumeCopy(VolumeCopyPair pair) throws SanModelException;
	
	void stopVolumeCopy(VolumeCopyPair pair) throws SanModelException;
	
	/**
	 * createVolumeCopy and removeVolumeCopy take a whole VolumeCopyPair, not separate source and
	 * target volumes as the remote mirror methods do.
	 */
	void createVolumeCopy(VolumeCopyPair newVolCopy) throws SanModelException;
	
	void removeVolumeCopy(VolumeCopyPair volCopy) throws SanModelException;
	
	void setVolCopyParams(VolumeCopyPair volCopy) throws SanModelException;
	
	/*
	 * Remote Mirror
	 */
	List<RemoteMirrorPair> fetchRemoteMirrorPairs(Collection<StorageDevice> allDevices, boolean forceCacheRebuild) throws SanModelException;
	
	/**
	 * Only this method and fetchRemoteMirrorPairs receive the collection of all known
	 * StorageDevice objects from the caller.
	 */
	List<RemoteMirrorCandidate> fetchRemoteMirrorArrayCandidates(Collection<StorageDevice> allDevices, Volume primaryTarget) throws SanModelException;
	
	/**
	 * secondaryArrayId is a plain String, the same type as the entries getRemoteArrayIds returns.
	 */
	RemoteMirrorCandidate fetchRemoteMirrorTargetCandidates(StorageDevice device, RemoteMirrorCandidate initialCandidate, String secondaryArrayId) throws SanModelException;
	
	/**
	 * syncPriority and writeMode are plain ints; their accepted values are defined by
	 * implementations, not by this interface.
	 */
	void createRemoteVolumeMirror(Volume primaryVolume, Volume secondaryVolume, 
			RemoteArrayData remoteArrayData, int syncPriority, int writeMode, boolean synchronous) throws SanModelException;

	boolean isRemoteVolumeMirrorActive() throws SanModelException;
	
	RemoteArrayData getRemoteArrayData() throws SanModelException;
	
	void suspendRemoteVolumeMirror(Volume primaryVolume, Volume secondaryVolume) throws SanModelException;
	
	void resyncRemoteVolumeMirror(Volume primaryVolume, Volume secondaryVolume) throws SanModelException;
	
	void removeRemoteVolumeMirror(Volume primaryVolume, Volume secondaryVolume) throws SanModelException;

	void resetRemoteVolumeMirrorToAnsync(Volume primaryVolume,Volume secondVolume) throws SanModelException;
	
	void resetRemoteVolumeMirrorToSync(Volume primaryVolume,Volume secondVolume) throws SanModelException;
	
	/**
	 * role is a plain int whose accepted values this interface does not define.
	 */
	void changeRemoteVolumeMirrorRole(Volume primaryVolume,Volume secondVolume,int role) throws SanModelException;
	
	RemoteCommunicationData testRemoteVolumeMirrorComm(Volume primaryVolume, Volume secondaryVolume) throws SanModelException;			

	void setMirrorParams(RemoteMirrorPair mirrorPair, StorageDevice secArray) throws SanModelException;
	
	/**
	 * Both progress queries take the pairs to report on and return one JobProgress list; the
	 * interface leaves any link between list positions and pairs to implementations.
	 */
	List<JobProgress> getMirrorSyncProgress(List<RemoteMirrorPair> pairs) throws SanModelException;
	
	List<JobProgress> getVolumeCopyProgress(List<VolumeCopyPair> pairs) throws SanModelException;
	
	List<String> getRemoteArrayIds() throws SanModelException;
	
	boolean isArrayCompliant() throws SanModelException;
}
