/*
 * Shared support for handlers that present volumes to hosts. getMappingInformation must run after
 * arraySda and peerSda are set; it fills arrayDM and peerDM with port mapping data. mapToPorts
 * resolves each id to a host or host group and adds a LUN mapping for a volume, reporting warnings
 * and errors into the given sink. unmap deletes every LUN mapping of one volume on a chosen array.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.Volume;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationSink;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.device.DeviceMapping;
import com.soltevo.sra.device.StorageDeviceAccessor;
import com.soltevo.sra.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *  Based on Loem APIs, this is an abstract class to do device to hosts mappings
 *  for a given array.  Provides useful methods for subclasses to mapped volumes 
 *  to hosts and hostgroups either based on portIds and/or passed directly.
 *  
 *  Is associated with two device mappings; one for local array, and other for 
 *  peer array.
 */
public abstract class MappingHandler extends RequestHandler {

	private final Logger log = Logger.getLogger();
	private static final String INDENT = "    ";

	/**
	 * Both stay null until getMappingInformation runs; arrayDM describes the local array and
	 * peerDM the peer.
	 */
	protected DeviceMapping arrayDM;
	protected DeviceMapping peerDM;
	
	public MappingHandler() {
		super(true);
	}

	protected boolean getMappingInformation() {
		arrayDM = new DeviceMapping(arraySda);
		arrayDM.getPortMappingInfo(nSink);
		// Returns false as soon as the sink has an error, so peerDM is not built when the local
		// array's port data fails.
		if (nSink.hasError()) return false;

		peerDM = new DeviceMapping(peerSda);
		peerDM.getPortMappingInfo(nSink);
		if (nSink.hasError()) return false;
		return true;
	}

	protected void mapToObjects(NotificationSink nS, String volWwn, List<String> objectIds, DeviceMapping dm) {

	}

	protected void mapToPorts(NotificationSink nS, String volWwn, List<String> initiatorIds, DeviceMapping dm) {
		// Treats every id as an initiator port id.
		mapToPorts(nS, volWwn, initiatorIds, true, dm);
	}

	/*
	 * ids can be initiator ids, or hostids(or hostgroupids)
	 */
	protected void mapToPorts(NotificationSink nS, String volWwn, List<String> ids, boolean portIds, DeviceMapping dm) {
		// Each id is resolved, checked for duplicates and existing mappings, and then given the
		// next free LUN. Warnings skip just that id, while lookup failures and mapping errors stop
		// the whole loop.
		log.debug("mapping " + volWwn + " on " + dm.getSda().getName());
		// Holds only objects mapped successfully in this call, so two initiators that resolve to
		// the same host or group produce one mapping.
		List<ManagedObject> mappingObjs = new ArrayList<ManagedObject>();
		for (String id : ids) {
			ManagedObject mappingObject = null;
			Host host = null;
			HostGroup group = null;
			String hostId = "none";
			String groupId = "none";
			String hostName = "none";

			if (portIds) {
				log.debug(String.format("looking for initiator %s", id));
				if (dm.isUnconfiguredInitiator(id)) {
					// this portId represents an initiator we found connected but not configured as host objects
					Notification n = new Notification(NotificationType.WARNING);
					n.addArgument(ArgumentType.Msg, "Initiator address " + id +
							" is connected, but has not been configured into array" + arrayName);
					nS.add(n);
					continue;
				} else if (!dm.isConfiguredInitiator(id)) {
					// this id represents a port we have never seen before
					Notification n = new Notification(NotificationType.WARNING);
					n.addArgument(ArgumentType.Msg, "Unconnected or Invalid Initiator address: " + id);
					nS.add(n);
					continue;
				}
				// A host in a group is mapped through its group. For example, an initiator on host
				// H in group G maps the volume to G, not H.
				host = dm.getHostForInitiator(id);
				group = dm.getHostGroup(host.getGroupId());
				hostId = host.getId();
				hostName = host.getName();
				String groupName = "none";
				if (group != null) {
					groupName = group.getName();
					groupId = group.getId();
				}
				mappingObject = host;
				if (group != null) {
					mappingObject = group;
					log.info(String.format("choosing group %s (%s) instead of host %s (%s) to map initiatorId %s", groupName, groupId, hostName, hostId, id));
				} else {
					log.info(String.format("choosing host %s (%s) to map initiatorId %s", hostName, hostId, id));
				}
			} else {
				log.debug(String.format("looking for host or hostgroup %s", id));
				host = dm.getHost(nS, id);
				// This check also sees errors added to the sink before this call, so the caller
				// should pass a sink without earlier errors.
				if (nS.hasError()) return;
				if (host != null) {
					log.info(String.format("found host %s", host.getName()));
					mappingObject = host;
					hostId = host.getId();
					hostName = host.getName();
				} else {
					group = dm.getHostGroup(id);
					if (group != null) {
						log.info(String.format("found host group %s", group.getName()));
						mappingObject = group;
						groupId = group.getId();
					} else {
						Notification n = new Notification(NotificationType.WARNING);
						n.addArgument(ArgumentType.Msg, "Unrecognized host or hostgroup id : " + id);
						nS.add(n);
						continue;
					}
				}
			}

			if (mappingObjs.contains(mappingObject)) {
				log.info("redundant mapping " + id);
				continue;
			}

			MappableObject mappable;
			try {
				// The volume is looked up inside the loop, after an id resolves; any lookup
				// failure or missing volume ends the whole call.
				mappable = arraySda.findMappableObjectByWwn(volWwn, true);
			} catch (SanModelException e) {
				String context = String.format("retreiving mappable object with id %s", volWwn);
				Notification n = new Notification(e, context);
				nS.add(n);
				return; 
			}

			if (mappable == null) { 
				Notification n = new Notification(NotificationType.VOLUME_NOT_FOUND);
				n.addArgument(ArgumentType.ArrayName, arrayName);
				n.addArgument(ArgumentType.VolumeId, volWwn);
				nS.add(n);
				return;
			}

			String volName = mappable.getName();

			// ensure volume is not already mapped to this host
			List<LunMapping> currentMappings = mappable.getListOfMappings();
			log.debug(String.format("current mappings for %s:", volName));
			boolean found = false;
			boolean done = false;
			for (LunMapping mapping : currentMappings) {
				String tgtId = mapping.getTargetId();
				log.debug(INDENT + tgtId);
				found = true;
				// Unresolved ids stay "none". For example, a host without a group compares against
				// its host id and "none".
				if (tgtId.equals(hostId) || tgtId.equals(groupId)) {
					Notification n = new Notification(NotificationType.WARNING);
					n.addArgument(ArgumentType.Msg, 
							String.format("volume %s is already mapped to host %s, port %s.", volName, hostName, id));
					nS.add(n);
					done = true;
				}
			}
			if (!found) {
				log.debug(INDENT + "none");
			}

			// Already mapped to this host or group: a warning has been issued and no second
			// mapping is made.
			if (done) continue;

			// find first availableLun
			int lun = dm.findNextAvailableLun(mappingObject.getId());
			if (lun == DeviceMapping.NO_LUN_AVAILABLE) {
				Notification e = new Notification(NotificationType.NO_FREE_LUN);
				e.addArgument(ArgumentType.ArrayName, arrayName);
				e.addArgument(ArgumentType.VolumeName, volName);
				nS.add(e);
				break;
			}

			try {
				arraySda.addLunMapping(mappingObject, lun, mappable);
				mappingObjs.add(mappingObject);
				// Recording the LUN in the device mapping keeps the next id from being given the
				// same LUN.
				dm.addLunInUse(nS, mappingObject, lun);
				if (!nS.hasError()) log.info(String.format("%s mapped to lun %d on host %s", volName, 
						lun, hostName));
				else break;
			} catch (Exception e) {
				// This message only adds a log line; every exception still becomes an error
				// notification and stops the loop.
				if ("Attempt to create mapping on taken LUN".equals(e.getMessage())) {
					log.error(String.format("lun %d already taken on %s", lun, hostName));
				}
				Notification err = new Notification(e, "mapping " + hostName);
				nS.add(err);
				break;
			}
		}
	}

	/**
	 * finds all the mappings for a device, then removes that volume from any
	 * mappings to any host
	 * @param nS - sink for errors
	 * @param volWWN - the volume's wwn
	 * @param sda - the array holding the volume
	 */
	protected void unmap(NotificationSink nS, String volWWN, StorageDeviceAccessor sda) {
		try {
			// Mappings reference volumes by id, so the WWN is first resolved to the volume's id.
			Volume volToUnmap = sda.findVolumeByWwn(volWWN);
			String volId = volToUnmap.getId();
			log.debug("attempting unmap of volume " + volToUnmap.getName() + " " + volId + " on array " + sda.getName());
			List<LunMapping> lunMappings = sda.getLunMappings(true);
			// delete every mapping of this volume
			for (LunMapping mapping : lunMappings) {
				String volumeId = mapping.getVolumeId();
				log.debug("    cf " + volumeId);
				if (volumeId.equals(volId)) {
					log.debug("     deleting mapping of lun " + mapping.getLun() + " from " + mapping.getTargetId());
					sda.deleteLunMapping(mapping);
				}
			} 
		} catch (SanModelException e) {
			Notification n = new Notification(e, "unmapping " + volWWN);
			nS.add(n);
		}
	}

}
