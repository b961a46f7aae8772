/*
 * Runs a failover request for a list of mirror-target volumes on one array. After the array, its
 * peer and the port mappings of both are loaded, each access group id is mapped to its initiator
 * ids. Each device then has its mirror pair reversed, or the pair removed if the reversal fails
 * with a lost-communication message. The old base volume is unmapped on the peer, and the target
 * is mapped to the initiators of its access groups on the local array. Each device gets its own
 * result entry, so one device's error never stops the others.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeStatus;
import com.dalritra.devicemgt.model.VolumeType;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.log.Logger;
import com.sun.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;
import com.vmware.srm.v2.request.AccessGroup;
import com.vmware.srm.v2.request.AccessGroups;
import com.vmware.srm.v2.request.FailoverParameters;
import com.vmware.srm.v2.request.Initiator;
import com.vmware.srm.v2.request.TargetDeviceToFailover;
import com.vmware.srm.v2.request.TargetDeviceToFailoverBase;
import com.vmware.srm.v2.response.DeviceState;
import com.vmware.srm.v2.response.FailoverResults;
import com.vmware.srm.v2.response.Identity;
import com.vmware.srm.v2.response.RecoveryPoint;
import com.vmware.srm.v2.response.Warnings;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FailoverHandler extends MappingHandler {

	private final Logger log = Logger.getLogger();

	public static final String MODULE_NAME = FailoverHandler.class.getSimpleName();

	public FailoverHandler() {

	}

	@Override
	public boolean requiresWriteLock() {
		return true;
	}

	@Override
	public void go() throws SanModelException {
		FailoverParameters params = getParams(FailoverParameters.class);
		if (params == null) {
			return;
		}

		arrayWWN = params.getArrayId();
		// Array access must be set up first, because getMappingInformation builds device mappings
		// from arraySda and peerSda.
		if (!setupArrayAccess()) return;

		if (!getMappingInformation()) return;

		arrayName = arraySda.getName();

		List<TargetDeviceToFailover> devsToFailover = params.getTargetDevices() == null ? null
				: params.getTargetDevices().getTargetDevice();

		if (devsToFailover == null || devsToFailover.size() == 0) {
			Notification error = new Notification(NotificationType.COMMAND_ELEMENT);
			error.addArgument(ArgumentType.ElementName, "TargetDevices");
			nSink.add(error);
			return;
		}

		Map<String,List<String>> accessGroupMap = new HashMap<String,List<String>>();

		AccessGroups accessGroups = params.getAccessGroups();
		if (accessGroups == null) {
			Notification err = new Notification(NotificationType.COMMAND_ELEMENT);
			err.addArgument(ArgumentType.ElementName, "AccessGroups");
			nSink.add(err);
			return;
		}

		log.debug("Mapping initiator id groups:");

		// A repeated access group id overwrites the earlier entry, so only the last initiator list
		// for that id is kept.
		for (AccessGroup accGrp : accessGroups.getAccessGroup()) {
			String accessGroupId = accGrp.getId();

			List<String> portIds = new ArrayList<String>();
			for (Initiator i : accGrp.getInitiator()) {
				portIds.add(i.getId());
			}
			// add to access group map
			accessGroupMap.put(accessGroupId, portIds);

			log.debug(accessGroupId + " -> " + portIds);
		}

		FailoverResults resultsEntity = new FailoverResults();
		response.setFailoverResults(resultsEntity);
		resultsEntity.setTargetDevices(new FailoverResults.TargetDevices());
		List<FailoverResults.TargetDevices.TargetDevice> results = resultsEntity.getTargetDevices().getTargetDevice();

		nextDevice :
			for (TargetDeviceToFailover devToFailover : devsToFailover) {
				// The per-device sink is shared across iterations, so clearing it keeps a prior
				// device's errors and warnings out of this device's hasError checks and warning
				// list.
				perResultNSink.clear(); 
				FailoverResults.TargetDevices.TargetDevice result = new FailoverResults.TargetDevices.TargetDevice();
				// The result is added before any check, so every requested device appears in the
				// response, with an error if it fails.
				results.add(result);
				String tdVolWWN = devToFailover.getKey();
				result.setId(tdVolWWN);
				result.setKey(tdVolWWN);

				if (!vetVolumeId(tdVolWWN)) {
					result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
					continue;
				}

				// are we in a good state for failover
				RemoteMirrorPair rvmPair = arraySda.findRmPairWithThisVolumeAsTarget(tdVolWWN);
				Volume vol = arraySda.findVolumeByWwn(tdVolWWN);
				
				String volName = vol.getName();
				VolumeStatus volStatus = vol.getStatus();
				MirrorStatus mirStatus = vol.getMirrorStatus();
				VolumeType volType = vol.getVolumeType();
				
				log.debug(String.format("Volume %s ID %s Status %s  Mir Status %s  Vol Type %s ", volName,vol.getId(),volStatus.name(),mirStatus.name(),volType.name()));
				
				// Set just before the reversal attempt, and kept on the lost-communication path,
				// so it becomes the recovery-point time of a successful device.
				GregorianCalendar breaktime = null;
				// A volume that is not a mirror target gets an error on its result and is not mapped.
				if (rvmPair == null) {
					Notification n = new Notification(NotificationType.NOT_TARGET_VOLUME_ERROR);
					n.addArgument(ArgumentType.ArrayName, arrayName);
					n.addArgument(ArgumentType.VolumeId, tdVolWWN);
					perResultNSink.add(n);
					result.setError(n.getEntity(elementFactory));
					continue;
				} else {

					MirrorStatus status = rvmPair.getStatus();

					if (status != MirrorStatus.normal) {
						Notification n = new Notification(NotificationType.UNEXPECTED_RVM_STATE);
						n.addArgument(ArgumentType.MirrorState, rvmPair.getStatus().getStatusString());
						n.addArgument(ArgumentType.ArrayName, arrayName);
						n.addArgument(ArgumentType.VolumeName, volName);
						perResultNSink.add(n);
						result.setError(n.getEntity(elementFactory));
						continue;
					}

					// try to reverse mirror relationship
					try {
						breaktime = new GregorianCalendar();
						// The base is read before reverseMirror, so the volume unmapped afterward
						// is the one that was the base when the call began.
						Volume volToUnmap = rvmPair.getBase();
						arraySda.reverseMirror(rvmPair);
						if (perResultNSink.hasError()) {
							result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
							continue;
						}

						// The former base lives on the peer array, so its host mappings are
						// removed through peerSda.
						unmap(perResultNSink, volToUnmap.getWwn(),peerSda);

						if (perResultNSink.hasError()) {
							result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
							continue;
						}
					} catch (SanModelException sme) {
						String eMsg = sme.getMessage();
						// does this appear to be a comm error?
						if (!eMsg.contains("RVM COMMUNICATION ERROR")) {
							Notification n = new Notification(sme, "reversing mirror pair");
							// unexpected error found.
							perResultNSink.add(n);
							result.setError(n.getEntity(elementFactory));
							continue;
						}
						// try to break link with rm pair after losing communication
						Notification n = breakMirrorAfterCommunicationLost(rvmPair);
						// Whether the returned notification fails this device depends on whether
						// the sink counts it as an error; otherwise it is reported later as a
						// warning.
						if (n != null) perResultNSink.add(n);
						// fail out on an error
						if (perResultNSink.hasError()) {
							result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
							continue;
						}
					}
				}

				// collect the initiators of all access groups for this device
				List<String> initiatorIds = new ArrayList<String>();
				// Initiators of all the device's groups are concatenated. For example, A→[i1,i2]
				// and B→[i2] give [i1,i2,i2]; mapToPorts skips the repeated host or group.
				List<TargetDeviceToFailoverBase.AccessGroups.AccessGroup> accGrps = devToFailover.getAccessGroups().getAccessGroup();
				for (TargetDeviceToFailoverBase.AccessGroups.AccessGroup accGrp : accGrps) {
					String accGrpId = accGrp.getId();
					if (accessGroupMap.containsKey(accGrpId)) {
						initiatorIds.addAll(accessGroupMap.get(accGrpId));
					} else {
						Notification e = new Notification(NotificationType.COMMAND_ELEMENT);
						e.addArgument(ArgumentType.ElementName, "TargetDevice\\AccessGroups\\AccessGroup:"+accGrpId);
						result.setError(e.getEntity(elementFactory));
						perResultNSink.add(e);
						// The labeled continue is needed to skip the whole device, since a plain
						// continue would only move to the next access group.
						continue nextDevice;
					}
				}

				// The target is mapped on the local array, using the local device mapping built in
				// getMappingInformation.
				mapToPorts(perResultNSink, tdVolWWN, initiatorIds, arrayDM);
				if (perResultNSink.hasError()) {
					result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
					continue;
				}
				// set a good return
				Identity identity = new Identity();
				identity.setWwn(tdVolWWN);
				result.setIdentity(identity);

				RecoveryPoint rp = new RecoveryPoint();
				result.setRecoveryPoint(rp);
				rp.setId(tdVolWWN);
				if (rvmPair != null) {
					rp.setName(volName);
				}
				rp.setTime(new XMLGregorianCalendarImpl(breaktime));

				result.setState(DeviceState.READ_WRITE);
				// Promotion is recorded only after mapping succeeded, so failed devices are never
				// marked promoted.
				sradb.setPromoted(arrayWWN, tdVolWWN, true);

				// set warnings if they exist
				boolean firstWarning = true;
				// The Warnings element is created only once the first warning is found, so devices
				// without warnings have none.
				for (Notification warning : perResultNSink.getWarnings()) {
					if (firstWarning) {
						result.setWarnings(new Warnings());
						firstWarning = false;
					}
					result.getWarnings().getWarning().add(warning.getEntity(elementFactory));
				}
			}

	}

	/**
	 * Returns null when the pair is removed. An exception whose message contains "ONLY LOCAL
	 * MIRROR DELETED" yields a MIRROR_BROKEN_COMM notification naming the base volume; any other
	 * exception is wrapped as a generic notification.
	 */
	private Notification breakMirrorAfterCommunicationLost(RemoteMirrorPair rvmPair) {
		Notification n = null;
		try {
			arraySda.removeMirror(rvmPair);
		} catch (SanModelException e) {
			if (e.getMessage().contains("ONLY LOCAL MIRROR DELETED")) { 
				n = new Notification(NotificationType.MIRROR_BROKEN_COMM);
				n.addArgument(ArgumentType.VolumeName, rvmPair.getBase().getName());
			} else {
				n = new Notification(e, "attempting to remove mirror relationship");
			}
		}
		return n;
	}

}
