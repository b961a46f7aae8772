/*
 * Tests a storage device's model event buffer and its auto-save timer. The buffer keeps the 100
 * newest events with their sequence numbers, and a caller gets null when events it has not seen
 * were dropped. A stub worker counts save calls so the timer can be observed from the test.
 */
package com.dalritra.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.VolumeTreeEvent;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.io.Writer;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StorageDeviceTest {

    /**
     * The id set here is the internal id stamped on every event this device posts.
     */
    private static StorageDevice device() {
        ArrayMetaData info = new ArrayMetaData();
        info.setId("dev1");
        return new StorageDevice(info);
    }

    @Test
    public void eventBufferKeepsNewestHundredAndReportsMissedEvents() {
        StorageDevice d = device();
        // Sequence numbers start at 0, so these 150 events are numbered 0 to 149.
        for (int i = 0; i < 150; i++) {
            d.postEvent(new VolumeTreeEvent());
        }
        // -1 takes everything still buffered: the 100 newest, in sequence order
        List<ModelEvent> all = d.getModelEvents(-1);
        // Only 100 are kept: 150 minus 100 drops 0 to 49, so the first one left is 50 and the last
        // is 149.
        assertEquals(100, all.size());
        assertEquals(50, all.get(0).getSequenceNumber());
        assertEquals(149, all.get(99).getSequenceNumber());
        assertEquals("dev1", all.get(0).getInternalId());
        // only events after the last one seen
        List<ModelEvent> newer = d.getModelEvents(120);
        // Events after 120 are 121 to 149, which makes 29.
        assertEquals(29, newer.size());
        assertEquals(121, newer.get(0).getSequenceNumber());
        // Asking from the newest number gives an empty list, not null.
        assertEquals(0, d.getModelEvents(149).size());
        // more than the buffer size posted since 40: events were lost
        assertNull(d.getModelEvents(40));
    }

    /**
     * Auto-save: a change posted on the device starts a save after the check delay; a burst of
     * more events than the buffer holds between two checks still starts the next save.
     */
    @Test
    public void autoSaveRunsAfterChangesAndAfterMissedEvents() throws Exception {
        // The auto-save writes under this server home, so a temporary folder keeps test output
        // away from real files.
        System.setProperty("jetty.home", Files.createTempDirectory("savecfg").toString());
        // Starts at 0 permits; each saveConfig call releases one, so each tryAcquire waits for one
        // save.
        final Semaphore saves = new Semaphore(0);
        StorageDevice d = device();
        d.setName("arr1");
        d.getInfo().setSaveAutoConfigEnabled(true);
        // A delay of 0 lets the check run without waiting between rounds.
        d.setTimerDelay(0);
        // Only the no-argument saveConfig is overridden, since that is the call the auto-save
        // makes.
        d.setWorker(new Worker() {
            @Override
            public void saveConfig() {
                saves.release();
            }
        });
        // Posted before the timer starts, so the first check already sees a change.
        d.postEvent(new VolumeTreeEvent());
        d.startAutoSave();
        // Waits up to 8 seconds for the first save instead of blocking forever.
        assertTrue(saves.tryAcquire(8, TimeUnit.SECONDS));
        // 150 events are more than the 100 the buffer holds, so the timer's last seen event falls
        // out of the buffer, and the check must still treat this as a change.
        for (int i = 0; i < 150; i++) {
            d.postEvent(new VolumeTreeEvent());
        }
        assertTrue(saves.tryAcquire(8, TimeUnit.SECONDS));
    }

    /**
     * Stub worker whose only state is the auto-save flag; the service, info and info string
     * getters return null and the password check returns true.
     */
    static class Worker implements StorageDeviceWorker {
        boolean autoSave;

        public <T extends FeatureService> T getService(Class<T> serviceClass) {
            return null;
        }

        public String getDeviceType() {
            return "test";
        }

        public void updatePassword(String passwd) {
        }

        public void updatePassword(String oldPasswd, String newPasswd) {
        }

        public boolean verifyPassword(boolean currentPwdState) {
            return true;
        }

        public void setStorageDevice(StorageDevice storageDevice) {
        }

        public ArrayMetaData getInfo() {
            return null;
        }

        public void saveConfig(Writer writer, boolean saveStorageArraySettings, boolean saveVolConfig, boolean saveLunMapping, boolean saveTopology) {
        }

        public String getSaveConfigInfo() {
            return null;
        }

        public void setAutoSaveConfig(boolean enable) {
            // Stores the flag so isAutoSaveCfgEnabled reports back what was last set.
            autoSave = enable;
        }

        public boolean isAutoSaveCfgEnabled() {
            return autoSave;
        }

        public void saveConfig() {
        }
    }
}
