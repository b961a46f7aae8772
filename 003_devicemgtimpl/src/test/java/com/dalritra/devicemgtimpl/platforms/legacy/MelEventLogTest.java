/*
 * Checks array A's MEL event log through HardwareManagementService: full, critical and
 * de-duplicated listings, newest-first order, paging and repeat counts. New events come from
 * failed logins and from stopping array B in the simulator. The second test builds its own
 * MelEventLogManager and checks that its first load keeps the same storedEventList object.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.model.MelEvent;

import java.util.List;

import org.junit.Test;

public class MelEventLogTest extends SimTestBase {

	@Test
	public void readsAllCriticalAndUniqueEvents() throws Exception {
		HardwareManagementService hw = devA.getService(HardwareManagementService.class);
		List<MelEvent> all = hw.getMelEvents(-1, -1);
		int started = all.size();
		// The list is newest first, so the last entry is the oldest event.
		assertEquals("Storage array started", all.get(all.size() - 1).getDescription());
		assertTrue(hw.getCriticalMelEvents(-1, -1, false).isEmpty());

		// two failed logins log the same event twice; losing the partner logs critical events
		LegacyStorageDevice wrong = (LegacyStorageDevice) platform().makeDeviceWorker(meta("127.0.0.11", "127.0.0.12", "bad"));
		wrong.verifyPassword(true);
		wrong.verifyPassword(true);
		sim.stopArray("B");
		List<MelEvent> critical = hw.getCriticalMelEvents(-1, -1, false);
		// the list returned earlier is the caller's own: loading the new events left it alone
		assertEquals(started, all.size());
		all = hw.getMelEvents(-1, -1);
		assertEquals(3, critical.size());
		assertTrue(critical.get(0).isCritical());
		assertEquals("Remote Mirror", critical.get(0).getComponentType());
		assertEquals(all.size(), hw.getAvailableEventCount());
		for (int i = 1; i < all.size(); i++) {
			assertTrue(all.get(i - 1).getSequenceNumber() > all.get(i).getSequenceNumber());
		}
		// Starting at the third event's sequence number with a count of 2 yields two events.
		assertEquals(2, hw.getMelEvents(all.get(2).getSequenceNumber(), 2).size());

		List<MelEvent> unique = hw.getUniqueMelEvents(-1, 100);
		// One entry fewer than the full list, since the two events of type 0x1003 appear as a
		// single entry.
		assertEquals(all.size() - 1, unique.size());
		int failedLogins = 0;
		for (MelEvent e : unique) {
			if (e.getEventType().equals("0x1003")) {
				failedLogins++;
				assertEquals(1, e.getRepeatCount());
			}
		}
		assertEquals(1, failedLogins);
		// asking again, and for all (-1), counts the same repeats once more
		assertEquals(unique.size(), hw.getUniqueMelEvents(-1, -1).size());
		assertEquals(1, repeats(hw.getUniqueMelEvents(-1, 100)));

		// B drops again: each critical event comes twice, counted once per query
		sim.startArray("B");
		sim.stopArray("B");
		assertEquals(3, repeats(hw.getCriticalMelEvents(-1, -1, true)));
		assertEquals(3, repeats(hw.getCriticalMelEvents(-1, -1, true)));
	}

	/**
	 * Sums repeat counts over a listing.
	 */
	private static int repeats(List<MelEvent> events) {
		int n = 0;
		for (MelEvent e : events) {
			n += e.getRepeatCount();
		}
		return n;
	}

	/**
	 * The manager is built outside the device and stopped by setting its flag once events appear,
	 * after up to 5 seconds of waiting.
	 */
	@Test
	public void firstLoadFillsTheListTheGettersLock() throws Exception {
		HardwareService hw = (HardwareService) devA.getService(HardwareManagementService.class);
		MelEventLogManager mel = new MelEventLogManager(hw.device, hw.device.client, hw.obCache, LOG);
		List<MelEvent> locked = mel.storedEventList;
		for (int i = 0; i < 100 && mel.getAvailableEventCount() == 0; i++) {
			Thread.sleep(50);
		}
		mel.stopped = true;
		assertSame(locked, mel.storedEventList);
	}
}
