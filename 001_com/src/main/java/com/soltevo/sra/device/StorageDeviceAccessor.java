/*
 * Wraps one storage array, reached through two IP addresses and a password, and turns
 * device-library calls into lists, maps and notifications for the rest of the program. init builds
 * the array metadata, starts a legacy platform, checks that the platform manages the array,
 * verifies the password and attaches a worker; init must return true before any other device call
 * is made. Each query looks up a service on the device per call, and most results are kept in
 * fields until a caller passes forceCacheUpdate. Derived views such as LUNs in use, the
 * port-to-host map and mirror info are built from those cached lists. Mapping, snapshot and mirror
 * changes leave the caches as they are, so later reads see such changes only after a forced
 * refresh.
 */
package com.soltevo.sra.device;

import com.dalritra.devicemgt.BasicDeviceService;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.HostManagementService;
import com.dalritra.devicemgt.LunManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.StoragePlatform;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StorageDeviceIdBundle;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeCopyPair;
import com.dalritra.devicemgt.model.VolumeType;
import com.dalritra.devicemgtimpl.platforms.legacy.LegacyCopyServiceService;
import com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatform;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationSink;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.handlers.Utils;
import com.soltevo.sra.log.JuliToSraLogHandler;
import com.soltevo.sra.log.Logger;
import com.soltevo.sra.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The caches are plain fields with no synchronization; each holds the last result fetched from the
 * array.
 */
public class StorageDeviceAccessor {
	public static final String SUCCESS = "Success";

	private final Logger log = Logger.getLogger();
	private static final String MODULE_NAME = StorageDeviceAccessor.class.getSimpleName();

	private StorageDevice storageDevice;
	/**
	 * Filled lazily by getIdBundle and kept for the life of the accessor.
	 */
	StorageDeviceIdBundle idBundle;
	private CnxParams cnxParams;

	/**
	 * Set by the first successful getWwn and never refreshed.
	 */
	private String wwn;
	private List<VolumeCopyPair> cachedVolumeCopyPairs = null;
	private List<RemoteMirrorPair> cachedRemoteMirrorPairs = null;
	/**
	 * Keyed by volume WWN in sorted order; filled by getRvmInfoMap only while it is empty.
	 */
	private Map<String, RvmInfo> rvmInfoMap = new TreeMap<String, RvmInfo>();
	private List<LunMapping> cachedLunMappings = null;
	private List<Volume> cachedVolumes = null;
	private List<String> cachedVolumeWWNs = null;
	private List<JobProgress> cachedJobProgresses = null;
	private List<HostGroup> cachedHostGroups = null;
	private List<Host> cachedHosts = null;
	/**
	 * Keys are host ids and host group ids; values are the LUNs visible to that target.
	 */
	private Map<String, List<Integer>> cachedLunsInUse = null;
	private Map<String, Host> cachedPortToHostMap = null;
	private List<String> cachedUnconfiguredHbaAddrs = null;

	/**
	 * Used only for the debug line in makeRvmPair: source name::id, target name::WWN, the masked
	 * remote array string, priority, copy type and auto-resync flag.
	 */
	public static final String MVM_FMT =
			"makeRvmPair(%s::%s,%s::%s,%s,%d,%d,%b)";
	/**
	 * Filled by radString, which always puts a mask in the password slot.
	 */
	public static final String RAD_FMT =
			"RemoteArrayData[cfgGen:%d,pwd:%s,wwn:%s,remNodeWwn:%s]";

	/**
	 * Only stores the parameters; nothing talks to the array until init.
	 */
	public StorageDeviceAccessor(CnxParams cnxParams) {
		this.cnxParams = cnxParams;
	}

	/**
	 * Returns false after adding exactly one notification to nSink on each failure path, and true
	 * once the device has a worker, platform, name and online flag.
	 */
	public boolean init(NotificationSink nSink, Properties props) {
		ArrayMetaData metaData = new ArrayMetaData();
		String ip1 = cnxParams.getIp1();
		String ip2 = cnxParams.getIp2();
		// Both addresses go into the metadata, ip1 first, and the same pair is attached to every
		// failure notification below.
		metaData.addUrl(ip1);
		metaData.addUrl(ip2);
		metaData.setPasswd(cnxParams.getPassword());
		// storageDevice is assigned before any check, so after a failed init it is non-null but
		// has no worker or platform.
		storageDevice = new StorageDevice(metaData);
		StoragePlatform plat = new LegacyPlatform();
		java.util.logging.Logger devLibLogger =
				java.util.logging.Logger.getLogger(MODULE_NAME);
		// The logger is shared by every accessor, so only the first init adds the handler.
		if (devLibLogger.getHandlers().length == 0) {
			devLibLogger.addHandler(new JuliToSraLogHandler());
		}
		try {
			// Any exception from platform start-up is reported as one notification, and init stops
			// before the device check.
			plat.init(props, devLibLogger);
		} catch (Exception e) {
			nSink.add(new Notification(e, "initializing platform"));
			return false;
		}

		if (!plat.isDeviceManagedByThisPlatform(metaData)) {
			Notification error = new Notification(NotificationType.NOT_MANAGEABLE);
			error.addArgument(ArgumentType.IpAddr, ip1);
			error.addArgument(ArgumentType.IpAddr2, ip2);
			nSink.add(error);
			return false;
		}

		StorageDeviceWorker worker = null;
		try {
			worker = plat.makeDeviceWorker(metaData);
			// A false result gives INVALID_PASSWORD; the same type can also come from the
			// exception branch below when the library throws instead.
			if (!worker.verifyPassword(false)) {
				Notification error = new Notification(NotificationType.INVALID_PASSWORD);
				error.addArgument(ArgumentType.IpAddr, ip1);
				error.addArgument(ArgumentType.IpAddr2, ip2);
				nSink.add(error);
				return false;
			}
			// Worker and platform are set before basicSvc() is first called for the array name.
			storageDevice.setWorker(worker);
			storageDevice.setPlatform(plat);
			String name = basicSvc().getName();

			storageDevice.setName(name);
			storageDevice.setOnline(true);
			log.debug(Util.fmt("Array %s worker established.", name));
			return true;

		} catch (SanModelException e) {
			// The message is matched exactly against three known texts; a null message or any
			// other text becomes a generic notification that carries the exception and both IPs in
			// its context.
			String msg = e.getMessage();
			Notification error = null;
			if (msg != null) {
				if (msg.equals("Password is invalid.")) {
					error = new Notification(NotificationType.INVALID_PASSWORD);
				}
				if (msg.equals("Repeated password failure lockout period in force.")) {
					error = new Notification(NotificationType.PASSWORD_FAILURE_LOCKOUT);
				}
				if (msg.equals("Authentication data is incorrect.")) {
					error = new Notification(NotificationType.AUTHENTICATION_FAILURE);
				}
			}
			if (error != null) {
				error.addArgument(ArgumentType.IpAddr, ip1);
				error.addArgument(ArgumentType.IpAddr2, ip2);
			} else {
				String context = String.format("making device worker for IPs %s and %s",
						ip1, ip2);
				error = new Notification(e, context);
			}
			nSink.add(error);
			return false;
		}
	}

	public String getName() {
		return storageDevice.getName();
	}

	/**
	 * A throw from hwSvc leaves wwn null, so the next call asks the array again.
	 */
	public String getWwn() throws SanModelException {
		if (wwn != null )
			return wwn;
		wwn = hwSvc().getWwn();
		return wwn;
	}

	public String getIp1() {
		return cnxParams.getIp1();
	}

	public String getIp2() {
		return cnxParams.getIp2();
	}

	public boolean isRemoteVolumeMirrorActive() throws SanModelException {
		return copySvc().isRemoteVolumeMirrorActive();
	}

	public List<String> getRemoteArrayIds()
			throws SanModelException {
		return copySvc().getRemoteArrayIds();

	}

	/**
	 * One fetch serves getModelName, getVendorId and getFirmware.
	 */
	private StorageDeviceIdBundle getIdBundle() {
		if (idBundle == null) {
			idBundle = hwSvc().getIdBundle();
		}
		return idBundle;
	}

	public String getModelName() {
		return getIdBundle().getProductId();
	}

	public String getVendorId() {
		return getIdBundle().getVendorId();
	}

	public String getFirmware() {
		return getIdBundle().getFirmware();
	}

	/**
	 * Built from getVolumes with the same flag, so a forced call also refreshes cachedVolumes; the
	 * list keeps volume order.
	 */
	public List<String> getVolumeWWNs(boolean forceCacheUpdate)
			throws SanModelException {
		if (cachedVolumeWWNs == null || forceCacheUpdate) {
			cachedVolumeWWNs = new ArrayList<String>();
			for (Volume vol : getVolumes(forceCacheUpdate)) {
				cachedVolumeWWNs.add(vol.getWwn());
			}
		}
		return cachedVolumeWWNs;
	}

	public List<VolumeCopyPair> getVolumeCopyPairs(boolean forceCacheUpdate) {
		// The new list is cached before the fetch runs. If the fetch throws, the error is logged,
		// the cache is dropped so the next call fetches again, and null is returned.
		if (cachedVolumeCopyPairs == null || forceCacheUpdate) {
			try {
				cachedVolumeCopyPairs = new ArrayList<VolumeCopyPair>();
				cachedVolumeCopyPairs.addAll(copySvc().fetchVolumeCopyPairs(forceCacheUpdate));
			} catch (SanModelException e) {
				log.error("retreiving volumeCopyPairs", e);
				cachedVolumeCopyPairs = null;
			}
		}
		return cachedVolumeCopyPairs;
	}

	public List<RemoteMirrorPair> getRemoteMirrorPairs() throws SanModelException {
		// A null partner gives an empty device collection to the fetch.
		return getRemoteMirrorPairs(null);
	}

	public List<RemoteMirrorPair> getRemoteMirrorPairs(StorageDeviceAccessor partner) throws SanModelException {
		return getRemoteMirrorPairs(partner, false);
	}

	/**
	 * Once filled, the cache is returned whatever partner is passed; the partner only affects the
	 * fetch that fills or forces the cache.
	 */
	public List<RemoteMirrorPair> getRemoteMirrorPairs(StorageDeviceAccessor partner, boolean forceCacheUpdate) throws SanModelException {
		if (cachedRemoteMirrorPairs == null || forceCacheUpdate) {
			Collection<StorageDevice> devices = new ArrayList<>();
			if (partner != null) {
				// Reads the partner's private device directly, which Java allows within the same
				// class.
				devices.add(partner.storageDevice);
			}

			cachedRemoteMirrorPairs = copySvc().fetchRemoteMirrorPairs(devices, forceCacheUpdate);
		}
		return cachedRemoteMirrorPairs;
	}

	public List<LunMapping> getLunMappings(boolean forceCacheUpdate) throws SanModelException {
		if (cachedLunMappings == null || forceCacheUpdate) {
			// The service result is copied into a new list, so the cache does not share the
			// returned list object.
			cachedLunMappings = new ArrayList<LunMapping>();
			cachedLunMappings.addAll(lunMgmtSvc().getLunMappings());
		}
		return cachedLunMappings;
	}

	// get the "used luns" from the cache updating the cache if necessary
	public Map<String, List<Integer>>  getLunsInUseMap() throws SanModelException {
		return getLunsInUse(false);
	}

	// create and get a map of the luns in use
	public Map<String, List<Integer>> getLunsInUse(boolean forceCacheUpdate) throws SanModelException {
		// Read before the log line so the message reflects the state on entry.
		boolean notCached = cachedLunsInUse == null;
		log.debug(String.format("getLunsInUse(%b) cachedLunsInUse %s null ",
				forceCacheUpdate, notCached ? "is" : "is not" ));

		if (forceCacheUpdate || notCached) {
			// map of direct lun mappings
			Map<String, List<Integer>> directLunMap = new TreeMap<>();
			// A mapping's target id is either a host id or a host group id; LUNs are collected per
			// target in mapping order.
			for (LunMapping mapping : getLunMappings(forceCacheUpdate)) {
				String targetId = mapping.getTargetId();
				List<Integer> list;
				if (directLunMap.containsKey(targetId)) {
					list = directLunMap.get(targetId);
				} else {
					list = new ArrayList<Integer>();
					directLunMap.put(targetId, list);
				}
				list.add(mapping.getLun());
			}
			log.debug("Direct Lun Mappings:");
			for (String id : directLunMap.keySet()) {
				log.debug(id + " " + directLunMap.get(id));
			}

			// find all hosts and host groups, with host referring to their host group
			// and the host group referring to the default (initial) "root" group
			// map of host and host group LUNs
			List<Host> hosts = getHosts(forceCacheUpdate);
			List<HostGroup> hostGroups = getHostGroups(forceCacheUpdate);
			// Stays null when no group is marked default; hosts with a null group id then count
			// toward no group.
			String defaultGroupId = null;
			Map<String, HostGroup> groupMap = new TreeMap<>();
			for (HostGroup group : hostGroups) {
				groupMap.put(group.getId(), group);
				if (group.isDefaultGroup()) {
					defaultGroupId = group.getId();
				}
			}

			Map<String, Host> hostMap = new TreeMap<>();
			for (Host host : hosts) {
				hostMap.put(host.getId(), host);
			}

			// now build the luns in use
			// first, hosts groups that have direct luns OR hosts in them
			cachedLunsInUse = new TreeMap<>();
			for (String groupId : groupMap.keySet() ) {
				List<Integer> luns = new ArrayList<>();
				if (directLunMap.containsKey(groupId)) {
					luns.addAll(directLunMap.get(groupId));
				}
				boolean isDefaultGroup = groupId.equals(defaultGroupId);
				for (Host host : hostMap.values()) {
					boolean included;
					String hostsGroupId = host.getGroupId();
					// if group id NULL, host is in default group
					if (hostsGroupId == null) {
						included = isDefaultGroup;
					} else {
						included = hostsGroupId.equals(groupId);
					}

					String hostId = host.getId();
					if (included && directLunMap.containsKey(hostId)) {
						luns.addAll(directLunMap.get(hostId));
					}
				}
				// Targets with no LUNs get no entry, so a lookup for them yields null rather than
				// an empty list.
				if (luns.size() > 0) {
					cachedLunsInUse.put(groupId, luns);
				}
			}

			// collect any hosts that appear in the mappings as direct lun mapping
			// OR in a host group
			for (String hostId : hostMap.keySet()) {
				List<Integer> luns = new ArrayList<>();
				if (directLunMap.containsKey(hostId)) {
					luns.addAll(directLunMap.get(hostId));
				}
				Host host = hostMap.get(hostId);
				String hostsGroupId = host.getGroupId();

				// see above: NULL indicates default group
				if (hostsGroupId == null) {
					// The null check covers arrays that report no default group.
					if (defaultGroupId != null && directLunMap.containsKey(defaultGroupId)) {
						luns.addAll(directLunMap.get(defaultGroupId));
					}
				} else if (directLunMap.containsKey(hostsGroupId)) {
					luns.addAll(directLunMap.get(hostsGroupId));
				}
				if (luns.size()  > 0) {
					cachedLunsInUse.put(hostId, luns);
				}
			}

			// log what we found
			log.debug("Luns in use:");
			for (String targetId : cachedLunsInUse.keySet()) {
				log.debug(String.format("%s %s", targetId, cachedLunsInUse.get(targetId)));
			}

		}
		return cachedLunsInUse;
	}

	public List<Volume> getVolumes(boolean forceCacheUpdate)
			throws SanModelException {
		if (cachedVolumes == null || forceCacheUpdate) {
			// The service result is copied into a fresh list each refresh.
			cachedVolumes = new ArrayList<>();
			cachedVolumes.addAll(volMgmtSvc().getVolumes());
		}
		return cachedVolumes;
	}

	public List<JobProgress> getJobProgress(List<RemoteMirrorPair> pairs,
			NotificationSink nSink) {
		return getJobProgress(pairs, false, nSink);
	}

	public List<JobProgress> getJobProgress(List<RemoteMirrorPair> pairs,
			boolean forceCacheUpdate,
			NotificationSink nSink) {
		// On failure the notification is added and the previous cache is returned unchanged, which
		// is null if no fetch has succeeded yet.
		if (cachedJobProgresses == null || forceCacheUpdate) {
			try {
				cachedJobProgresses = copySvc().getMirrorSyncProgress(pairs);
			} catch (SanModelException e) {
				nSink.add(new Notification(e, "getting JobProgress report"));
			}
		}
		return cachedJobProgresses;
	}

	public CnxParams getCnxParams() {
		return cnxParams;
	}

	/**
	 * There is no refresh flag: the map is built once from the cached volumes, cached mirror pairs
	 * and job progress, and rebuilt only while it is empty, as on an array with no volumes.
	 */
	public Map<String, RvmInfo> getRvmInfoMap(NotificationSink nSink) throws SanModelException {
		if (rvmInfoMap.size() == 0) { 
			List<Volume> vols = getVolumes(false);
			List<RemoteMirrorPair> rmPairs = getRemoteMirrorPairs();
			List<JobProgress> jps = getJobProgress(rmPairs, nSink);
			for (Volume volume : vols) {
				RvmInfo rvmInfo = new RvmInfo();
				String volWWN = volume.getWwn();
				rvmInfoMap.put(volWWN, rvmInfo);
				String volName = volume.getName();
				rvmInfo.setVolume(volume);
				VolumeType volumeType = volume.getVolumeType();
				// Mirror sources are matched on the pair's base WWN and mirror targets on the
				// pair's target WWN; other volume types keep a null pair.
				if (volumeType.equals(VolumeType.mirrorSourceVolume)) {
					rvmInfo.setPair(findRmPairWithThisVolumeAsSource(rmPairs, volume));
				} else if (volumeType.equals(VolumeType.mirrorTargetVolume)) {
					rvmInfo.setPair(findRmPairWithThisVolumeAsTarget(rmPairs, volume));
				} else {
					log.debug(String.format("%s %s is not participating in a mirror pair",
							volumeType.name(), volName));
				}
				// jps is null when the progress fetch failed; that error is already in nSink.
				if (rvmInfo.getPair() != null && jps != null) {
					// If several progress entries match the pair id, the last one wins.
					for (JobProgress jobProgress : jps) {
						if (jobProgress.getObjectId().equals(rvmInfo.getPair().getId())) {
							rvmInfo.setPercentComplete(jobProgress.getPercentComplete());
						}
					}
				}
			}
		}
		return rvmInfoMap;
	}

	/**
	 * Returns the first pair whose base WWN equals the volume's WWN ignoring case, or null if none
	 * matches.
	 */
	protected RemoteMirrorPair findRmPairWithThisVolumeAsSource(
			List<RemoteMirrorPair> pairs, Volume volume) {
		String volWWN = volume.getWwn();
		for (RemoteMirrorPair pair : pairs) {
			String srcWWN = pair.getBase().getWwn();
			if (srcWWN.equalsIgnoreCase(volWWN)) {
				return pair;
			}
		}
		return null;
	}

	public RemoteMirrorPair findRmPairWithThisVolumeAsTarget(String volWWN) throws SanModelException {
		// Bypasses cachedRemoteMirrorPairs and fetches with no partner devices and no forced
		// refresh.
		List<RemoteMirrorPair> pairs = copySvc().fetchRemoteMirrorPairs(
				new ArrayList<StorageDevice>(), false);
		return findRmPairWithThisVolumeAsTarget(pairs, volWWN);
	}

	public RemoteMirrorPair findRmPairWithThisVolumeAsTarget(
			List<RemoteMirrorPair> pairs, Volume volume) {
		String volWWN = volume.getWwn();
		return findRmPairWithThisVolumeAsTarget(pairs, volWWN);
	}

	public RemoteMirrorPair findRmPairWithThisVolumeAsTarget(
			List<RemoteMirrorPair> pairs, String volWWN) {
		for (RemoteMirrorPair pair : pairs) {
			String tgtWWN = pair.getTarget().getWwn();
			if (tgtWWN.equalsIgnoreCase(volWWN)) {
				return pair;
			}
		}
		return null;
	}

	/**
	 * Returns null on success and a notification on failure; deleteSnapshot uses the same
	 * convention.
	 */
	public Notification resyncVolumeMirror(Volume src, Volume target) {
		try {
			copySvc().resyncRemoteVolumeMirror(src, target);
			return null;
		} catch (SanModelException e) {
			String context = String.format("resyncing RVM %s - %s", src.getName(),
					target.getName());
			return new Notification(e, context);
		}
	}

	public Volume findVolumeByWwn(String volWWN) throws SanModelException {
		return findVolumeByWwn(volWWN, false);
	}

	/**
	 * WWNs are compared ignoring case; the first match in the volume list is returned, null if
	 * none.
	 */
	public Volume findVolumeByWwn(String volWWN, boolean forceCacheUpdate) throws SanModelException {
		for (Volume vol : getVolumes(forceCacheUpdate)) {
			if (vol.getWwn().equalsIgnoreCase(volWWN)) {
				return vol;
			}
		}
		return null;
	}

	public MappableObject findMappableObjectByWwn(String volWWN) throws SanModelException {
		return findMappableObjectByWwn(volWWN, false);
	}

	/**
	 * Volumes are searched first; only when none matches are snapshots checked, and that step
	 * queries the array afresh.
	 */
	public MappableObject findMappableObjectByWwn(String volWWN, boolean forceCacheUpdate) throws SanModelException {
		Volume v = findVolumeByWwn(volWWN, forceCacheUpdate);
		if ( v != null) {
			return v;
		}

		for (Snapshot ss : getSnapshots(forceCacheUpdate)) {
			if (ss.getWwn().equalsIgnoreCase(volWWN)) {
				return ss;
			}
		}
		return null;
	}

	/**
	 * The pool list is fetched on every call; pool ids are compared exactly, and null is returned
	 * if none matches.
	 */
	public StoragePool findStoragePoolForVolume(Volume vol)
			 throws SanModelException  {
		String poolId = vol.getStoragePoolId();
		StoragePool ret = null;
		List<StoragePool> pools = volMgmtSvc().getPools();
		for (StoragePool p : pools) {
			if (p.getId().equals(poolId)) {
				ret = p;
				break;
			}
		}

		return ret;
	}

	/*
	 * Accessors for device service instances
	 */

	private BasicDeviceService basicSvc() {
		return storageDevice.getService(BasicDeviceService.class);
	}

	private HardwareManagementService hwSvc() {
		return storageDevice
				.getService(HardwareManagementService.class);
	}

	private CopyServicesService copySvc() {
		return storageDevice.getService(CopyServicesService.class);
	}

	private HostManagementService hostMgmtSvc() {
		return storageDevice.getService(HostManagementService.class);
	}

	private LunManagementService lunMgmtSvc() {
		return storageDevice.getService(LunManagementService.class);
	}

	private VolumeManagmentService volMgmtSvc() {
		return storageDevice.getService(VolumeManagmentService.class);
	}

	public List<HostGroup> getHostGroups() throws SanModelException {
		return getHostGroups(false);
	}

	/**
	 * The service's list is stored as is, not copied, and each group is logged by id and name.
	 */
	public List<HostGroup> getHostGroups(boolean forceCacheUpdate) throws SanModelException {
		if (forceCacheUpdate || cachedHostGroups == null) {
			cachedHostGroups = hostMgmtSvc().getHostGroups();
			log.debug("HostGroups:");
			for (HostGroup group : cachedHostGroups) {
				StringBuilder sb = new StringBuilder();
				sb.append(group.getId()).append(" ").append(group.getName());
				log.debug(sb.toString());
			}
		}
		return cachedHostGroups;
	}

	List<Host> getHosts(boolean forceCacheUpdate) throws SanModelException {
		if (forceCacheUpdate|| cachedHosts == null) {
			// The service's list is stored as is, and each host is logged by id and name.
			cachedHosts = hostMgmtSvc().getHosts();
			log.debug("Hosts:");
			for (Host host : cachedHosts) {
				log.debug(host.getId() + " " + host.getName());
			}
		}
		return cachedHosts;
	}

	/**
	 * Does not touch cachedLunMappings or cachedLunsInUse.
	 */
	public void mapVolume(Volume vol, HostGroup defaultGroup, int lunToUse) throws SanModelException {
		lunMgmtSvc().addLunMapping(defaultGroup, vol, lunToUse);
	}

	public Snapshot makeSnapshot(Volume base, String snapName, String repoName, long percent,
			StoragePool pool) throws SanModelException {
			// After creation the snapshots of base are listed again and the first with exactly the
			// same name is returned; if none is found the error is logged and null is returned.
			copySvc().createSnapshot(base, snapName, repoName, percent, pool);
			// get and return a reference to the newly created snap
			List<Snapshot> snaps = copySvc().getSnapshots(base);
			Snapshot ret = null;
			for (Snapshot snap : snaps) {
				if (snap.getName().equals(snapName)) {
					ret = snap;
					break;
				}
			}
			if (ret == null) {
				log.error("snap not found after creation!!!!!!");
			}
			return ret;
	}

	public Notification deleteSnapshot(Snapshot snap) {
		try {
			copySvc().deleteSnapshot(snap);
			return null;
		} catch (SanModelException e) {
			return new Notification(e, "Deleting Snapshot " + snap.getName());
		}
	}

	public void makeLunMapping(HostGroup group, Snapshot snap, int lun) throws SanModelException {
		log.debug(String.format("makeLunMapping(%s, %s, LUN %d)",
				group.getName(), snap.getName(), lun));
		lunMgmtSvc().addLunMapping(group, snap, lun);
	}

	/**
	 * Always forces a fresh mapping list, which also replaces cachedLunMappings; choosing the LUN
	 * is left to Utils.
	 */
	public int findNextAvailableLun(String targetId) throws SanModelException {
			List<LunMapping> mappings = getLunMappings(true);
			return Utils.findNextAvailableLun(mappings, targetId);
	}

	/* Adds a LunMapping for the given MappableObject to the given host or host group.
	 */
	public void addLunMapping(ManagedObject mo, int lun, MappableObject v)
			throws SanModelException {
		// Any object that is not a Host is cast to HostGroup, so another type throws
		// ClassCastException.
		if (mo instanceof Host) {
			addHostLunMapping((Host)mo, lun, v);
		} else { // assume host group
			addHostGroupLunMapping((HostGroup)mo, lun, v);
		}
	}

	private void addHostLunMapping(Host host, int lun, MappableObject volume) throws SanModelException {
		log.debug("addHostLunMapping(" + host.getName() + "," + lun + "," + volume.getName() + ")");
		lunMgmtSvc().addLunMapping(host, volume, lun);
	}

	private void addHostGroupLunMapping(HostGroup hostGroup, int lun, MappableObject volume) throws SanModelException {
		log.debug("addHostGroupLunMapping(" + hostGroup.getName() + "," + lun + "," + volume.getName() + ")");
		lunMgmtSvc().addLunMapping(hostGroup, volume, lun);
	}

	public List<Snapshot> getSnapshots() throws SanModelException {
		return getSnapshots(false);
	}

	/**
	 * Every call lists volumes from the array and then each volume's snapshots, so the cost grows
	 * with the volume count and nothing is cached.
	 */
	public List<Snapshot> getSnapshots(boolean forceCacheUpdate)
			throws SanModelException {
		List<Volume> vols = volMgmtSvc().getVolumes();
		List<Snapshot> ret = new ArrayList<>();
		for (Volume v : vols) {
			List<Snapshot> snaps = copySvc().getSnapshots(v);
			ret.addAll(snaps);
		}
		return ret;
	}

	public void makeRvmPair(Volume source, Volume target, RemoteArrayData rad, int priority, int copyType,
			boolean autoResync) throws SanModelException {

		// Colons are stripped from the source id and target WWN, so "60:0A:12" becomes "600A12".
		String srcID = source.getId().replace(":", "");
		String tgtWWN = target.getWwn().replace(":", "");

		log.debug(String.format(MVM_FMT, source.getName(), srcID,
				target.getName(), tgtWWN, radString(rad),
				priority, copyType, autoResync));

		((LegacyCopyServiceService)copySvc()).createRemoteVolumeMirror(
				srcID, tgtWWN, rad, copyType, priority, autoResync);
	}

	/**
	 * Removes the mirror using the pair's base as source and its target as target.
	 */
	public void removeMirror(RemoteMirrorPair rvmPair) throws SanModelException {
		copySvc().removeRemoteVolumeMirror(rvmPair.getBase(), rvmPair.getTarget());
	}

	public void reverseMirror(RemoteMirrorPair rvmPair) throws SanModelException {
		// Roles are swapped: the current target becomes the new source and the current base the
		// new target.
		Volume newSrc = rvmPair.getTarget();
		Volume newTgt = rvmPair.getBase();
		reverseMirror(newSrc, newTgt);
	}

	public void reverseMirror(Volume newSrc, Volume newTgt) throws SanModelException {
		// policy flag is always 0
		copySvc().changeRemoteVolumeMirrorRole(newSrc, newTgt, 0);
	}

	// the password is masked, since this string is written to the log
	public String radString(RemoteArrayData rad) {
		return String.format(RAD_FMT, rad.getCfgGen(), "****",
				rad.getWwn(), rad.getRemoteNodeWwn());
	}

	public RemoteArrayData getRemoteDataInfo() throws SanModelException {
		return copySvc().getRemoteArrayData();
	}

	// retrieve all Host FC ports, reverse mapping them to their respective
	// Hosts
	public Map<String, Host> getPortToHostMap(boolean forceCacheUpdate) throws SanModelException {
		if (forceCacheUpdate || cachedPortToHostMap == null) {
			cachedPortToHostMap = new TreeMap<>();
			List<Host> hosts = getHosts(forceCacheUpdate);
			log.debug("Host Fibre ports found:");
			for (Host host : hosts) {
				List<HbaPort> ports = host.getPorts();
				for (HbaPort port : ports) {
					String typeString = port.getTypeString();
					if (typeString.equals( "Fibre")) {
						log.debug(String.format(port.getAddressId() + " " + host.getName()));
						cachedPortToHostMap.put(port.getAddressId(), host);
					}
				}
			}
		}
		return cachedPortToHostMap;
	}


	public List<String> getUnconfiguredHbaAddrs(boolean forceCacheUpdate) throws SanModelException {

			// Only the port addresses are kept; the list is rebuilt from the array on each forced
			// call.
			if (forceCacheUpdate || cachedUnconfiguredHbaAddrs == null) {
				cachedUnconfiguredHbaAddrs = new ArrayList<>();
				List<HbaPort> ports = hostMgmtSvc().getUnconfiguredHostPorts();
				for (HbaPort port : ports) {
					cachedUnconfiguredHbaAddrs.add(port.getAddressId());
				}
			}
			return cachedUnconfiguredHbaAddrs;
	}


	@Override
	public String toString() {
		// Falls back to Object's form when no connection parameters were given.
		if (cnxParams == null)
			return super.toString();
		return "SDA[" + cnxParams.toString() + "]";
	}

	// warning, this does not affect any other thread except by pausing operations
	// in its own.
	protected void pause(long millis) {
		try {
			log.debug(String.format("pausing %d millis", millis));
			Thread.sleep(millis);
		} catch (InterruptedException ie) {
			log.info("Interrupted while paused.");
			// Restores the interrupt flag so callers further up can still see it; the pause ends
			// early in that case.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Returns the metadata built in init, including its URLs and password.
	 */
	public ArrayMetaData getMetaData() {
		return storageDevice.getInfo();
	}

	/**
	 * Deletes on the array only; cached mappings and LUNs in use keep the deleted entry until a
	 * forced refresh.
	 */
	public void deleteLunMapping(LunMapping mapping) throws SanModelException {
		lunMgmtSvc().deleteLunMapping(mapping);
	}
}
