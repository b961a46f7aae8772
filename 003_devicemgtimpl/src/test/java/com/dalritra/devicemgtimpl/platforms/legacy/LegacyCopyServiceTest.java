/*
 * Exercises the legacy copy services against two simulated arrays connected by SimTestBase:
 * snapshots on array A, remote volume mirrors between A and B, and volume copies within A. Each
 * test takes the service from devA through copy(), makes a change, then checks it by fetching
 * again through the same service. The simulator is started once per class, so state carries across
 * tests. The lifecycle tests undo what they create, and mirrorLifecycle checks that removal brings
 * the pair count back to the three that the listing test expects.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteMirrorCandidate;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeCopyPair;
import com.dalritra.devicemgt.model.VolumeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LegacyCopyServiceTest extends SimTestBase {

	/**
	 * Looks the service up through the device's getService on every call rather than holding it.
	 * Only mirrorLifecycle also uses it on devB.
	 */
	static CopyServicesService copy(StorageDevice dev) {
		return dev.getService(CopyServicesService.class);
	}

	/**
	 * Matches on WWN against both base and target, so it finds a pair whichever array holds the
	 * primary. It returns the first match, or null when no pair involves the volume.
	 */
	static RemoteMirrorPair pairOf(List<RemoteMirrorPair> pairs, Volume local) {
		for (RemoteMirrorPair p : pairs) {
			if (p.getBase().getWwn().equals(local.getWwn()) || p.getTarget().getWwn().equals(local.getWwn())) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Re-fetches from devA with devB as the only partner and the second argument false, so each
	 * call sees the latest mirror state after a change.
	 */
	static RemoteMirrorPair pairOf(Volume local) throws Exception {
		return pairOf(copy(devA).fetchRemoteMirrorPairs(Collections.singleton(devB), false), local);
	}

	/**
	 * Turns the candidate volumes offered for the source into names, so tests can assert
	 * membership without comparing ids.
	 */
	static List<String> targetNames(CopyServicesService cs, VolumeCopyCandidate cand) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Volume v : cs.fetchVolumeCopyTargetCandidates(cand).getTargets()) {
			names.add(v.getName());
		}
		return names;
	}

	/**
	 * Takes one snapshot of VolA3 in the second pool through create, disable, re-create, rename
	 * and delete. It then checks that the pool's used space ends where it started.
	 */
	@Test
	public void snapshotLifecycle() throws Exception {
		CopyServicesService cs = copy(devA);
		Volume volA3 = volume(devA, "VolA3");
		StoragePool pool = devA.getService(com.dalritra.devicemgt.VolumeManagmentService.class).getPools().get(1);
		// Recorded before creation; the final check re-reads the pools and compares against this
		// value.
		long used = pool.getUsedSpace();
		cs.createSnapshot(volA3, "SRMt-VolA3", "SRMt-VolA3-R", 20, pool);
		// Taking element 0 assumes VolA3 had no snapshot before this test.
		Snapshot snap = cs.getSnapshots(volA3).get(0);
		assertEquals("SRMt-VolA3", snap.getName());
		// Expects sixteen upper-case hex byte pairs separated by colons.
		assertTrue(snap.getWwn().matches("([0-9A-F]{2}:){15}[0-9A-F]{2}"));
		assertEquals(volA3.getId(), snap.getBaseVolumeId());
		assertFalse(snap.isDisabled());
		long created = snap.getCreateTime().getTime();

		cs.disableSnapshot(snap);
		assertTrue(cs.getSnapshots(volA3).get(0).isDisabled());
		// The 5 ms pause lets the re-created snapshot get a creation time strictly later than
		// `created` at millisecond resolution, which the assertion below needs.
		Thread.sleep(5);
		cs.reCreateSnapshot(snap);
		snap = cs.getSnapshots(volA3).get(0);
		assertFalse(snap.isDisabled());
		assertTrue(snap.getCreateTime().getTime() > created);
		cs.renameSnapshot(snap, "SRMt-VolA3x");
		assertEquals("SRMt-VolA3x", cs.getSnapshots(volA3).get(0).getName());
		// A second snapshot with the name already in use must throw and leave the snapshot count
		// at one.
		try {
			cs.createSnapshot(volA3, "SRMt-VolA3x", null, 20, pool);
			fail();
		} catch (SanModelException e) {
			assertEquals(1, cs.getSnapshots(volA3).size());
		}
		// `snap` was read before the rename, so the object passed here still carries the old name.
		cs.deleteSnapshot(snap);
		assertTrue(cs.getSnapshots(volA3).isEmpty());
		assertEquals(used, devA.getService(com.dalritra.devicemgt.VolumeManagmentService.class).getPools().get(1).getUsedSpace());
	}

	/**
	 * Reads the mirror pairs from A's side with B as partner, checks both directions, then checks
	 * progress, the remote array list and mirror candidates.
	 */
	@Test
	public void listsMirrorPairsAcrossArraysWithProgress() throws Exception {
		CopyServicesService cs = copy(devA);
		List<RemoteMirrorPair> pairs = cs.fetchRemoteMirrorPairs(Collections.singleton(devB), true);
		assertEquals(3, pairs.size());
		// VolA1 on A is the primary, mirrored to VolA1_R on B.
		RemoteMirrorPair p = pairOf(pairs, volume(devA, "VolA1"));
		assertEquals(volume(devA, "VolA1").getId(), p.getBase().getId());
		assertEquals(volume(devB, "VolA1_R").getId(), p.getTarget().getId());
		assertEquals(MirrorStatus.normal, p.getStatus());
		assertEquals(p.getBaseStatus(), p.getTargetStatus());
		// In this pair A holds the secondary VolB1_R, so the base found is B's VolB1.
		RemoteMirrorPair reverse = pairOf(pairs, volume(devA, "VolB1_R"));
		assertEquals(volume(devB, "VolB1").getWwn(), reverse.getBase().getWwn());

		// without the partner, the remote volume is described from this array's data
		RemoteMirrorPair alone = pairOf(cs.fetchRemoteMirrorPairs(new ArrayList<StorageDevice>(), false), volume(devA, "VolB1_R"));
		assertEquals("VolB1", alone.getBase().getName());
		assertNotEquals(volume(devA, "VolB1_R").getId(), alone.getBase().getId());

		// One progress entry per pair in the same order. The check finds p's entry at p's index in
		// `pairs`.
		List<JobProgress> progress = cs.getMirrorSyncProgress(pairs);
		assertEquals(3, progress.size());
		assertEquals(p.getId(), progress.get(pairs.indexOf(p)).getObjectId());
		assertEquals(100, progress.get(0).getPercentComplete());

		assertEquals(Collections.singletonList(WWN_B), cs.getRemoteArrayIds());
		// Both devices are passed, yet only B comes back, so A is not offered as its own mirror
		// partner.
		List<RemoteMirrorCandidate> arrays = cs.fetchRemoteMirrorArrayCandidates(Arrays.asList(devA, devB), volume(devA, "VolA4"));
		assertEquals(1, arrays.size());
		assertEquals(WWN_B, arrays.get(0).getArrayId());
		List<Volume> targets = cs.fetchRemoteMirrorTargetCandidates(devB, arrays.get(0), WWN_B).getTargetVolumes();
		assertEquals(1, targets.size());
		assertEquals("VolB2", targets.get(0).getName());
		assertTrue(cs.isRemoteVolumeMirrorActive());
		assertTrue(cs.isArrayCompliant());
	}

	/**
	 * Mirrors VolA4 on A to VolB2 on B and walks the pair through suspend, resync, write-mode
	 * changes, a parameter update and a role swap, then removes it. Finally it shows that the
	 * RemoteArrayData read at the start is refused once B has changed.
	 */
	@Test
	public void mirrorLifecycle() throws Exception {
		CopyServicesService cs = copy(devA);
		// Read before any change to B and reused for the last create attempt, which is why that
		// attempt fails.
		RemoteArrayData rad = copy(devB).getRemoteArrayData();
		assertEquals(WWN_B, rad.getWwn());
		rad.setPassword("passB");
		rad.setWwn(rad.getWwn().replace(":", ""));
		rad.setRemoteNodeWwn(rad.getRemoteNodeWwn().replace(":", ""));
		Volume volA4 = volume(devA, "VolA4");
		Volume volB2 = volume(devB, "VolB2");
		// as StorageDeviceAccessor.makeRvmPair calls it: ids without colons, write mode before priority
		((LegacyCopyServiceService) cs).createRemoteVolumeMirror(volA4.getId().replace(":", ""),
				volB2.getWwn().replace(":", ""), rad, 1, 3, false);
		// The fourth and fifth create arguments, 1 and 3, come back as write mode and priority.
		RemoteMirrorPair p = pairOf(volA4);
		assertEquals(volB2.getWwn(), p.getTarget().getWwn());
		assertEquals(1, p.getWriteMode());
		assertEquals(3, p.getPriority());
		assertEquals(VolumeType.mirrorSourceVolume, volume(devA, "VolA4").getVolumeType());

		cs.suspendRemoteVolumeMirror(volA4, volB2);
		assertEquals(MirrorStatus.suspended, pairOf(volA4).getStatus());
		cs.resyncRemoteVolumeMirror(volA4, volB2);
		assertNotEquals(MirrorStatus.suspended, pairOf(volA4).getStatus());
		// Reset to sync gives write mode 0, and reset to async gives 1.
		cs.resetRemoteVolumeMirrorToSync(volA4, volB2);
		assertEquals(0, pairOf(volA4).getWriteMode());
		cs.resetRemoteVolumeMirrorToAnsync(volA4, volB2);
		assertEquals(1, pairOf(volA4).getWriteMode());
		assertTrue(cs.testRemoteVolumeMirrorComm(volA4, volB2).isReachable());
		// The pair is fetched again before editing, so setMirrorParams gets current values plus
		// priority 4 and auto-resync.
		p = pairOf(volA4);
		p.setPriority(4);
		p.setAutoResync(true);
		cs.setMirrorParams(p, devB);
		assertTrue(pairOf(volA4).isAutoResync());
		assertEquals(4, pairOf(volA4).getPriority());

		// After the role change, A's VolA4 reads as the mirror target and the pair's base is B's
		// VolB2.
		cs.changeRemoteVolumeMirrorRole(volB2, volA4, 0);
		assertEquals(VolumeType.mirrorTargetVolume, volume(devA, "VolA4").getVolumeType());
		assertEquals(volB2.getWwn(), pairOf(volA4).getBase().getWwn());

		// Removal returns the listing to its three pairs and VolA4 to a standard volume.
		cs.removeRemoteVolumeMirror(volA4, volB2);
		assertEquals(3, cs.fetchRemoteMirrorPairs(Collections.singleton(devB), false).size());
		assertEquals(VolumeType.standardVolume, volume(devA, "VolA4").getVolumeType());
		try {
			// B's configuration generation moved on since rad was read
			((LegacyCopyServiceService) cs).createRemoteVolumeMirror(volA4.getId(), volB2.getWwn(), rad, 0, 2, false);
			fail();
		} catch (SanModelException e) {
			assertEquals("REMOTE INVALID CFG GEN", e.getMessage());
		}
	}

	/**
	 * Lists copy targets for VolA3, then creates, stops, restarts, re-parameterises and removes a
	 * copy from VolA3 to VolA4.
	 */
	@Test
	public void volumeCopyLifecycle() throws Exception {
		CopyServicesService cs = copy(devA);
		VolumeCopyCandidate cand = new VolumeCopyCandidate();
		cand.setSource(volume(devA, "VolA3"));
		List<String> names = targetNames(cs, cand);
		// VolA4 is offered, while neither the source itself nor the mirror target VolB1_R is.
		assertTrue(names.contains("VolA4"));
		assertFalse(names.contains("VolA3"));
		assertFalse(names.contains("VolB1_R"));

		VolumeCopyPair pair = new VolumeCopyPair();
		pair.setSource(cand.getSource());
		pair.setTarget(volume(devA, "VolA4"));
		pair.setPriority(2);
		pair.setTargetReadOnly(true);
		cs.createVolumeCopy(pair);
		// Element 0 is taken as the only copy pair, which relies on the other copy test having
		// removed its own pair.
		pair = cs.fetchVolumeCopyPairs(false).get(0);
		assertEquals("VolA4", pair.getTarget().getName());
		assertEquals("inProgress", pair.getStatus());
		cs.stopVolumeCopy(pair);
		assertEquals("stopped", cs.fetchVolumeCopyPairs(false).get(0).getStatus());
		cs.startVolumeCopy(pair);
		// After restarting, the single pair must show progress above zero.
		int percent = cs.getVolumeCopyProgress(Collections.singletonList(pair)).get(0).getPercentComplete();
		assertTrue(percent > 0);

		pair.setPriority(4);
		pair.setTargetReadOnly(false);
		// Priority goes from 2 to 4 and read-only from true to false. Both are read back with the
		// fetch flag true.
		cs.setVolCopyParams(pair);
		VolumeCopyPair read = cs.fetchVolumeCopyPairs(true).get(0);
		assertEquals(4, read.getPriority());
		assertFalse(read.isTargetReadOnly());
		cs.removeVolumeCopy(pair);
		assertTrue(cs.fetchVolumeCopyPairs(true).isEmpty());
	}

	/**
	 * Shows that VolA1, a mirror source on A, is offered and accepted as a copy target. The copy
	 * is removed so later fetches see no pairs.
	 */
	@Test
	public void volumeCopyToAListedMirrorPrimary() throws Exception {
		CopyServicesService cs = copy(devA);
		VolumeCopyCandidate cand = new VolumeCopyCandidate();
		cand.setSource(volume(devA, "VolA3"));
		assertTrue(targetNames(cs, cand).contains("VolA1"));
		VolumeCopyPair pair = new VolumeCopyPair();
		pair.setSource(cand.getSource());
		pair.setTarget(volume(devA, "VolA1"));
		pair.setPriority(2);
		cs.createVolumeCopy(pair);
		pair = cs.fetchVolumeCopyPairs(false).get(0);
		assertEquals("VolA1", pair.getTarget().getName());
		cs.removeVolumeCopy(pair);
	}
}
