/*
 * Drives the legacy platform against simulated array A: identity and password checks on connect,
 * reading pools, volumes, hosts and mappings, LUN mapping and volume creation, hardware inventory,
 * saved configuration scripts, model events raised when a separate client changes the array, and
 * teardown of polling and thread pools. Several tests read package-level fields of
 * LegacyStorageDevice, HardwareService, MelEventLogManager and LegacyPlatform, so this class must
 * stay in their package. The event tests take lastSequence before a change and read only the
 * events after it.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.HostManagementService;
import com.dalritra.devicemgt.LunManagementService;
import com.dalritra.devicemgt.PremiumFeatureService;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.events.HeartbeatStatusChangeEvent;
import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.VolumeTreeEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.StorageSystemStatus;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.Utility;

import devmgr.versioned.symbol.ObjectRef;
import devmgr.versioned.symbol.SYMbolAPIClientV1;

import java.io.StringWriter;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class LegacyPlatformTest extends SimTestBase {

	/**
	 * Checks name, WWN, status and firmware read on connect. It then builds a worker with a wrong
	 * password and checks both password paths.
	 */
	@Test
	public void connectReadsIdentityAndRejectsWrongPassword() throws Exception {
		HardwareManagementService hw = devA.getService(HardwareManagementService.class);
		assertEquals("ArrayA", devA.getName());
		assertEquals(WWN_A, hw.getWwn());
		assertEquals(StorageSystemStatus.optimal, hw.getStatus());
		assertTrue(hw.getIdBundle().getFirmware().startsWith("07.77"));
		assertNotNull(hw.getIdBundle().getProductId());
		// With -1, the event list starts with the heartbeat status change raised while connecting.
		assertTrue(devA.getModelEvents(-1).get(0) instanceof HeartbeatStatusChangeEvent);

		LegacyStorageDevice worker = (LegacyStorageDevice) platform().makeDeviceWorker(meta("127.0.0.12", "127.0.0.11", "wrong"));
		// verifyPassword reports the wrong password as false, while validatePassword throws with
		// the message checked below.
		assertFalse(worker.verifyPassword(true));
		try {
			worker.validatePassword();
			fail();
		} catch (SanModelException e) {
			assertEquals("Password is invalid.", e.getMessage());
		}
	}

	/**
	 * Reads A's pools, volumes, hosts, ports and LUN mappings and checks the values the
	 * simulator's configuration gives them.
	 */
	@Test
	public void readsVolumesPoolsHostsAndMappings() throws Exception {
		List<StoragePool> pools = devA.getService(VolumeManagmentService.class).getPools();
		assertEquals(2, pools.size());
		StoragePool poolA1 = pools.get(0);
		assertEquals("PoolA1", poolA1.getName());
		// Used space must be above zero and below the total RAID space.
		assertTrue(poolA1.getTotalRaidedSpace() > poolA1.getUsedSpace() && poolA1.getUsedSpace() > 0);

		Volume volA1 = volume(devA, "VolA1");
		assertTrue(volA1.getWwn().matches("([0-9A-F]{2}:){15}[0-9A-F]{2}"));
		assertEquals(VolumeType.mirrorSourceVolume, volA1.getVolumeType());
		assertEquals(MirrorStatus.normal, volA1.getMirrorStatus());
		assertEquals(poolA1.getId(), volA1.getStoragePoolId());
		// 20L << 30 is 20 GiB in bytes.
		assertEquals(20L << 30, volA1.getTotalSizeInBytes());
		assertEquals(VolumeType.mirrorTargetVolume, volume(devA, "VolB1_R").getVolumeType());
		assertEquals(VolumeType.standardVolume, volume(devA, "VolA4").getVolumeType());

		HostManagementService hms = devA.getService(HostManagementService.class);
		HostGroup cluster = hms.getHostGroups().get(0);
		assertEquals("ClusterA", cluster.getName());
		// Index-based picks rely on the order in which the services return hosts and groups.
		Host esxA1 = hms.getHosts().get(0);
		assertEquals("esxA1", esxA1.getName());
		assertEquals(cluster.getId(), esxA1.getGroupId());
		HbaPort port = esxA1.getPorts().get(0);
		assertEquals("21:00:00:24:FF:0A:01:01", port.getAddressId());
		assertEquals("Fibre", port.getTypeString());
		// The unconfigured port is listed on its own, not under esxA1.
		assertEquals("21:00:00:24:FF:0A:09:01", hms.getUnconfiguredHostPorts().get(0).getAddressId());

		List<LunMapping> maps = devA.getService(LunManagementService.class).getLunMappings();
		assertEquals(3, maps.size());
		LunMapping m = volA1.getListOfMappings().get(0);
		assertEquals(volA1.getId(), m.getVolumeId());
		// VolA1 is mapped to ClusterA at LUN 0 as a host-group mapping, while VolA3 is mapped
		// directly to host esxA1.
		assertEquals(cluster.getId(), m.getTargetId());
		assertEquals(0, m.getLun());
		assertEquals(LunMapping.MappingType.hostGroup, m.getMappingType());
		assertEquals(esxA1.getId(), volume(devA, "VolA3").getListOfMappings().get(0).getTargetId());
	}

	/**
	 * Maps VolA4 to the second host at LUN 3, so the count goes from 3 to 4. It checks that LUN 0
	 * on ClusterA is refused as taken by VolA1, then deletes the mapping to get back to 3.
	 */
	@Test
	public void addAndDeleteLunMapping() throws Exception {
		LunManagementService lms = devA.getService(LunManagementService.class);
		HostManagementService hms = devA.getService(HostManagementService.class);
		Host esxA2 = hms.getHosts().get(1);
		Volume volA4 = volume(devA, "VolA4");
		lms.addLunMapping(esxA2, volA4, 3);
		// Read again, since volA4 was fetched before the mapping existed.
		List<LunMapping> mine = volume(devA, "VolA4").getListOfMappings();
		assertEquals(1, mine.size());
		assertEquals(esxA2.getId(), mine.get(0).getTargetId());
		assertEquals(3, mine.get(0).getLun());
		assertEquals(4, lms.getLunMappings().size());
		try {
			lms.addLunMapping(hms.getHostGroups().get(0), volume(devA, "VolA4"), 0);
			fail();
		} catch (SanModelException e) {
			assertEquals("Attempt to create mapping on taken LUN", e.getMessage());
		}
		lms.deleteLunMapping(mine.get(0));
		assertTrue(volume(devA, "VolA4").getListOfMappings().isEmpty());
		assertEquals(3, lms.getLunMappings().size());
	}

	/**
	 * Adds a 1 GiB volume to PoolA2 and reads it back at once by name. A second add under the same
	 * name must throw and leave a single volume with that name.
	 */
	@Test
	public void addVolumeReturnsOnceCacheShowsIt() throws Exception {
		VolumeManagmentService vms = devA.getService(VolumeManagmentService.class);
		vms.addVolume(poolId("PoolA2"), "NewVol", 1L << 30, 128);
		Volume v = volume(devA, "NewVol");
		assertEquals(1L << 30, v.getTotalSizeInBytes());
		assertEquals(poolId("PoolA2"), v.getStoragePoolId());
		try {
			vms.addVolume(poolId("PoolA2"), "NewVol", 1L << 30, 128);
			fail();
		} catch (SanModelException e) {
			assertEquals(1, volumesNamed("NewVol"));
		}
	}

	/**
	 * Counts exact name matches across all of A's volumes, so a duplicate would show as 2.
	 */
	private static int volumesNamed(String name) throws Exception {
		int n = 0;
		for (Volume v : devA.getService(VolumeManagmentService.class).getVolumes()) {
			n += v.getName().equals(name) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Checks counts and values from the simulator: 10 drives, the first 300 GiB in PoolA1, one
	 * tray, two controllers, four features, feature maxima 16 and 8, partitioning on and a
	 * heartbeat reply.
	 */
	@Test
	public void hardwareInventory() throws Exception {
		HardwareManagementService hw = devA.getService(HardwareManagementService.class);
		assertEquals(10, hw.getDrives().size());
		assertEquals(300L << 30, hw.getDrives().get(0).getCapacity());
		assertEquals(poolId("PoolA1"), hw.getDrives().get(0).getStoragePoolId());
		assertEquals(1, hw.getTrays().size());
		assertEquals(2, hw.getControllers().size());
		assertEquals("optimal", hw.getControllers().get(1).getStatus());
		assertFalse(hw.getStoragePorts().isEmpty());
		assertEquals(4, hw.getSupportedFeatures().size());
		assertEquals(16, hw.getPremiumFeatureMax(PremiumFeatureType.snapshot));
		assertEquals(8, hw.getPremiumFeatureMax(PremiumFeatureType.volumeCopy));
		assertTrue(devA.getService(PremiumFeatureService.class).isPartitioningEnabled());
		assertTrue(((HardwareService) hw).heartBeat());
	}

	/**
	 * Returns the id of the first pool with that exact name, or null when none matches.
	 */
	private static String poolId(String name) throws Exception {
		for (StoragePool p : devA.getService(VolumeManagmentService.class).getPools()) {
			if (p.getName().equals(name)) {
				return p.getId();
			}
		}
		return null;
	}

	/**
	 * With all four flags set, the script holds the array name, the WWN as ByteUtils renders its
	 * bytes, volumes, host creation and LUN mapping. With only the first flag set, VolA3 does not
	 * appear.
	 */
	@Test
	public void saveConfigWritesArraySettingsVolumesMappingsAndTopology() throws Exception {
		StringWriter w = new StringWriter();
		devA.saveConfig(w, true, true, true, true);
		String text = w.toString();
		assertTrue(text.contains("ArrayA"));
		assertTrue(text.contains(ByteUtils.getHexString(Utility.hexToBytes(WWN_A))));
		assertTrue(text.contains("userLabel=\"VolA3\""));
		assertTrue(text.contains("create host userLabel=\"esxA1\" hostGroup=\"ClusterA\";"));
		assertTrue(text.contains("set volume [\"VolA3\"] logicalUnitNumber=5 host=\"esxA1\";"));

		w = new StringWriter();
		devA.saveConfig(w, true, false, false, false);
		assertFalse(w.toString().contains("VolA3"));
	}

	/**
	 * Makes changes through a separate client session to A and forces a refresh. It checks the
	 * event types raised, then that a rename plus a delete in one refresh posts no event twice. It
	 * ends by deleting what it created.
	 */
	@Test
	public void changeOnArrayRaisesModelEvents() throws Exception {
		long last = lastSequence();
		Volume volA4 = volume(devA, "VolA4");
		SYMbolAPIClientV1 other = new SYMbolAPIClientV1(InetAddress.getByName("127.0.0.12"), 2463, true);
		other.setSessionPassword("passA");
		ObjectRef base = Utility.toRef(volA4.getId());
		// The snapshot is made outside devA's services, so devA only learns of it on refresh.
		assertTrue(other.createSnapshot(base, "ExtSnap", null, Utility.toRef(volA4.getStoragePoolId()), 50).isOk());
		workerOf().forceRefresh();
		Set<ManagedObjectType> types = new HashSet<ManagedObjectType>();
		boolean tree = false;
		for (ModelEvent e : devA.getModelEvents(last)) {
			if (e instanceof ManagedObjectUpdateEvent) {
				types.add(((ManagedObjectUpdateEvent) e).getType());
			}
			// Any one VolumeTreeEvent is enough to pass.
			tree |= e instanceof VolumeTreeEvent;
		}
		assertTrue(types.contains(ManagedObjectType.snapshot));
		assertTrue(types.contains(ManagedObjectType.storagepool));
		assertTrue(tree);
		assertTrue(other.createSnapshot(base, "ExtSnap2", null, Utility.toRef(volA4.getStoragePoolId()), 50).isOk());
		workerOf().forceRefresh();
		// Read after the refresh, so both external snapshots are listed here.
		List<Snapshot> snaps = devA.getService(com.dalritra.devicemgt.CopyServicesService.class).getSnapshots(volA4);
		// one snapshot renamed and the other deleted: one update event, posted once
		last = lastSequence();
		other.renameSnapshot(Utility.toRef(snaps.get(0).getId()), "ExtSnapRenamed");
		other.deleteSnapshot(Utility.toRef(snaps.get(1).getId()));
		workerOf().forceRefresh();
		Set<ModelEvent> posted = new HashSet<ModelEvent>();
		for (ModelEvent e : devA.getModelEvents(last)) {
			// HashSet.add returns false for an event equal to one already seen, so a repeated post
			// fails here.
			assertTrue(posted.add(e));
		}
		// Deletes the renamed snapshot still left. The refresh after closing the client drops it
		// from A's cache.
		other.deleteSnapshot(Utility.toRef(snaps.get(0).getId()));
		other.close();
		workerOf().forceRefresh();
	}

	/**
	 * Registers a second worker, waits for its event log to fill, removes it and checks the poll
	 * is cancelled and the log no longer grows. It then checks that deinit shuts the platform's
	 * pool and a standalone device's thread service.
	 */
	@Test
	public void deinitStopsPollingAndThePools() throws Exception {
		LegacyPlatform plat = platform();
		ArrayMetaData meta = meta("127.0.0.11", "127.0.0.12", "passA");
		meta.setId("polled");
		LegacyStorageDevice dev = (LegacyStorageDevice) plat.makeDeviceWorker(meta);
		MelEventLogManager mel = dev.getHardwareService().melManager;
		// Waits up to 100 rounds of 50 ms, about 5 seconds, for the first events to load.
		for (int i = 0; i < 100 && mel.getAvailableEventCount() == 0; i++) {
			Thread.sleep(50);
		}
		plat.removeDeviceFromPlatform(meta);
		assertTrue(dev.scheduledPoll.isCancelled());
		// a failed login logs an event the stopped event log poll no longer fetches
		int events = mel.getAvailableEventCount();
		plat.makeDeviceWorker(meta("127.0.0.11", "127.0.0.12", "wrong")).verifyPassword(true);
		// Running the poller by hand shows that the stopped manager ignores the event the failed
		// login logged.
		mel.eventPoller.run();
		assertEquals(events, mel.getAvailableEventCount());

		plat.deinit();
		assertTrue(plat.cacheRefreshPool.isShutdown());
		LegacyStorageDevice standalone = new LegacyStorageDevice(meta, LOG);
		standalone.deinit();
		assertTrue(standalone.refreshThreadService.isShutdown());
	}

	/**
	 * Sequence number of the newest event. It throws if the event list is empty.
	 */
	private static long lastSequence() {
		List<ModelEvent> events = devA.getModelEvents(-1);
		return events.get(events.size() - 1).getSequenceNumber();
	}

	/**
	 * Reaches the LegacyStorageDevice behind devA through the hardware service so tests can force
	 * a cache refresh.
	 */
	private static LegacyStorageDevice workerOf() {
		return ((HardwareService) devA.getService(HardwareManagementService.class)).device;
	}
}
