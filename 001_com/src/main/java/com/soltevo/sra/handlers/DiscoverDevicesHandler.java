package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeType;
import com.soltevo.sra.SnapInfo;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.device.MirrorWriteMode;
import com.soltevo.sra.device.RvmInfo;
import com.soltevo.sra.log.Logger;
import com.sun.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;
import com.vmware.srm.v2.request.DiscoverDevicesParameters;
import com.vmware.srm.v2.response.DeviceSnapshot;
import com.vmware.srm.v2.response.DeviceState;
import com.vmware.srm.v2.response.Identity;
import com.vmware.srm.v2.response.RecoveryPoint;
import com.vmware.srm.v2.response.ReplicatedDevices;
import com.vmware.srm.v2.response.SourceDevice;
import com.vmware.srm.v2.response.SourceDevices;
import com.vmware.srm.v2.response.TargetDevice;
import com.vmware.srm.v2.response.TargetDevices;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Retrieve data on volumes that can participate in array-based replication.
 */
public class DiscoverDevicesHandler extends RequestHandler {
	private static Logger log = Logger.getLogger(DiscoverDevicesHandler.class);

	@Override
	public boolean requiresWriteLock() {
		return false;
	}

	@Override
	public void go() throws SanModelException {
		DiscoverDevicesParameters params = getParams(DiscoverDevicesParameters.class);
		if (params == null)
			return;

		arrayWWN = params.getArrayId();
		// Recorded below as the remote array of every mirror pair found.
		peerWWN = params.getPeerArrayId();
		
		if (!setupArrayAccess())
			return;

		ReplicatedDevices repDevs = new ReplicatedDevices();
		response.setReplicatedDevices(repDevs);

		SourceDevices srcDevs = new SourceDevices();
		TargetDevices tgtDevs = new TargetDevices();

		// Gather up a list of the snapshots that will prove useful in the
		// operation.
		List<Snapshot> snaps = arraySda.getSnapshots();
		Map<String, Snapshot> snapMap = new HashMap<String, Snapshot>();
		// Only snapshots whose names start with "SRMt-" and do not end with "-R" are kept, keyed
		// by name; if two share a name, the later one wins.
		for (Snapshot snap : snaps) {
			String snapName = snap.getName();
			if (!snapName.startsWith(SNAP_PFX) || snapName.endsWith(REPO_SUFFIX))
				continue;
			snapMap.put(snapName, snap);
		}

		// For each volume that is a candidate for replication, add an element
		// to the
		// return value list.
		for (String volumeWWN : rvmInfoMap.keySet()) {
			RvmInfo rvmInfo = rvmInfoMap.get(volumeWWN);
			Volume volume = rvmInfo.getVolume();
			// A mismatch is only logged; the volume is still processed.
			if (!volume.getWwn().equals(volumeWWN)) {
				log.error("volume retreived from rvmInfoMap does not match !");
			}
			RemoteMirrorPair pair = rvmInfo.getPair();

			// If the volume is not part of an RVM pair, and has been
			// "promoted", we add it as a target volume. It is not a source
			// volume, because a source volume has to be synchronized with a
			// target volume.
			if (pair == null) {
				// Volumes that are neither in a pair nor promoted are left out of the response.
				if (sradb.isPromoted(nSink, arrayWWN, volumeWWN)) {
					TargetDevice tgtDev = new TargetDevice();
					tgtDev.setKey(volumeWWN);
					tgtDev.setId(volumeWWN);
					tgtDev.setName(volume.getName());
					Identity identity = new Identity();
					identity.setWwn(volumeWWN);
					tgtDev.setIdentity(identity);

					tgtDevs.getTargetDevice().add(tgtDev);
					log.debug(String.format("adding %s as a promoted volume", volume.getName()));
				}
				// continue to next entry - either a promoted Volume has been
				// added,
				// or it has been ignored because it is neither a source volume
				// nor
				// a target volume.
				continue;
			}

			// These pair settings are persisted only in the source and target branches below; a
			// volume of any other type leaves them unsaved.
			rvmInfo.setRemArrayWWN(peerWWN);
			rvmInfo.setWriteMode(MirrorWriteMode.forNumber(pair.getWriteMode()));
			rvmInfo.setPriority(pair.getPriority());
			rvmInfo.setAutoResync(pair.isAutoResync());

			VolumeType volumeType = volume.getVolumeType();
			Volume baseVolume = pair.getBase();
			Volume tgtVolume = pair.getTarget();

			// Construct the entities to be added to the response. Unexpected
			// mirror states are collected as warnings.
			if (volumeType.equals(VolumeType.mirrorSourceVolume)) {
				// An inconsistency is only logged; the volume is still reported as a source.
				if (!baseVolume.getWwn().equals(volume.getWwn())) {
					log.error("volume type inconsistency on source");
				}
				// Add an element to srcDevs. The Identity entity within the
				// source device entity carries the WWN of the device.

				SourceDevice srcDev = new SourceDevice();
				String vName = volume.getName();
				srcDev.setName(vName);

				MirrorStatus mirrorStatus = volume.getMirrorStatus();
				String mStatusString = mirrorStatus.toString();
				// Normal and synching states are silent. Any other state adds a warning, but the
				// device is still listed as read-write.
				switch (mirrorStatus) {
				case normal:
					break;
				case synching:
					break;
				default: {
					Notification warning = new Notification(NotificationType.UNEXPECTED_RVM_STATE);
					warning.addArgument(ArgumentType.MirrorState, mStatusString);
					warning.addArgument(ArgumentType.ArrayName, arrayName);
					warning.addArgument(ArgumentType.VolumeName, vName);
					perResultNSink.add(warning);
				}
				}
				srcDev.setState(DeviceState.READ_WRITE);
				srcDev.setId(volumeWWN);
				Identity identity = new Identity();
				identity.setWwn(volume.getWwn());
				srcDev.setIdentity(identity);
				// Initiators come from the base volume's current mappings, one id per mapping,
				// duplicates kept.
				List<String> initiatorIds = getInitiatorIds(baseVolume);
				SourceDevice.TargetDevice tgtDev = new SourceDevice.TargetDevice();
				srcDev.setTargetDevice(tgtDev);
				tgtDev.setKey(tgtVolume.getWwn());
				srcDevs.getSourceDevice().add(srcDev);
				
				// A source device is by definition not promoted
				sradb.setPromoted(arrayWWN, volumeWWN, false);
				rvmInfo.setSource(true);
				rvmInfo.setRemVolWWN(tgtVolume.getWwn());
				rvmInfo.addAllInitiators(initiatorIds);
				sradb.persistRvmInfo(null, rvmInfo , arrayWWN, volumeWWN);
			} else if (volumeType.equals(VolumeType.mirrorTargetVolume)) {
				if (!tgtVolume.getWwn().equals(volume.getWwn())) {
					log.error("volume type inconsistency on target");
				}
				TargetDevice tgtDev = new TargetDevice();
				tgtDev.setKey(volumeWWN);

				// If a valid snapshot exists for the target volume, it will be
				// included in the response.
				String snapName = createSnapName(rvmInfo.getVolume().getName());
				// A snapshot is reported only if it passed the name filter above and its name
				// equals createSnapName of this volume's name.
				if (snapMap.containsKey(snapName)) {
					// Both the "name" and "wwn" of the snapshot are provided.
					Snapshot snap = snapMap.get(snapName);
					DeviceSnapshot snapElement = new DeviceSnapshot();
					tgtDev.setSnapshot(snapElement);
					
					String snapWWN = snap.getWwn();
					snapElement.setId(snapWWN);					
					Identity id = new Identity();
					snapElement.setIdentity(id);
					id.setWwn(snapWWN);
					
					RecoveryPoint rpEntity = new RecoveryPoint();
					snapElement.setRecoveryPoint(rpEntity);
					rpEntity.setId(snapWWN);					
					/*
					 * If there is an SraDataBase SnapInfo record for the
					 * snapshot, and it is appropriate to this use, then we use its time of creation
					 * in the response. Otherwise, the snapshot time of creation
					 * is returned. If there is no snapInfo record, a warning is
					 * generated, as this is a strange situation.
					 */
					long snapTime = 0L;
					SnapInfo snapInfo = sradb.retreiveSnapInfo(perResultNSink, arrayWWN, volumeWWN);
					if (snapInfo == null) {
						Notification n = new Notification(NotificationType.WARNING);
						n.addArgument(ArgumentType.Msg, String.format("SnapInfo missing or incomplete for %s vol %s",
								arrayName, volumeWWN));
						perResultNSink.add(n);
						snapTime = snap.getCreateTime().getTime();
					}
					else if (snapInfo.getName().equals(snapName)) {
						snapTime = snapInfo.getTime();
					}
					else {
						snapTime = snap.getCreateTime().getTime();
					}
					// snapTime is milliseconds since 1/1/1970; the calendar uses the default time
					// zone.
					GregorianCalendar snapCal = new GregorianCalendar();
					snapCal.setTimeInMillis(snapTime);

					rpEntity.setTime(new XMLGregorianCalendarImpl(snapCal));
					// The recovery point is identified by the snapshot WWN and named after the
					// snapshot.
					rpEntity.setName(snapName);
				}
				tgtDevs.getTargetDevice().add(tgtDev);
			
				// A target device is by definition not promoted
				sradb.setPromoted(arrayWWN, volumeWWN, false);
				rvmInfo.setSource(false);
				rvmInfo.setRemVolWWN(baseVolume.getWwn());
				sradb.persistRvmInfo(null, rvmInfo, arrayWWN, volumeWWN);
			} else {
				log.warn(String.format("volume %s of type %s ignored", volume.getName(), volumeType));
			}
		}

		// Having identified the set of source volumes and target volumes
		// participating
		// in replication, we use this information to complete the output.

		boolean somethingFound = false;
		// Lists are attached only when non-empty, so an empty side is absent from the response
		// rather than present and empty.
		if (srcDevs.getSourceDevice().size() > 0) {
			repDevs.setSourceDevices(srcDevs);
			somethingFound = true;
		}

		if (tgtDevs.getTargetDevice().size() > 0) {
			repDevs.setTargetDevices(tgtDevs);
			somethingFound = true;
		}

		// With nothing found, the warning goes to nSink rather than perResultNSink, since it
		// concerns the whole array pair.
		if (!somethingFound) {
			Notification warning = new Notification(NotificationType.NO_VOLUMES_FOUND);
			warning.addArgument(ArgumentType.ArrayName, arrayName);
			warning.addArgument(ArgumentType.PeerName, peerWWN);
			nSink.add(warning);
			log.warning(String.format("No volumes found for array pair %s, %s", arrayName, peerWWN));
		}
	}

	/**
	 * @param v  An instance of the Volume class.
	 * @return A list of initiator ids, extracted from the list of currently active SCSI
	 *    bindings associated with the volume.
	 */
	private List<String> getInitiatorIds(Volume v) {
		// Stays empty when the volume has no mappings.
		List<String> result = new ArrayList<String>();

		// Get all current lun mappings from the volume.						
		List<LunMapping> currentMappings = v.getListOfMappings();

		// Iterate through the list, and report on how the volume is mapped.
		for (LunMapping mapping : currentMappings) {
			// Each mapping is logged at debug level as it is collected.
			reportMapping(v, mapping);
			result.add(mapping.getTargetId());
		}

		return result;
	}
	
	/**
	 * Logs how the volume is mapped by the given lun mapping.
	 */
	private void reportMapping(Volume v, LunMapping mapping) {
		StringBuilder sb = new StringBuilder();
		sb.append("vol ").append(v.getName());			
		sb.append(" has lun ").append(mapping.getLun());
		sb.append(" mapped as type ").append(mapping.getMappingType().name());
		sb.append(" from target id ").append(mapping.getTargetId());
		
		log.debug(sb.toString());
	}
	
}
