/*
 * Integration tests that start the array simulator once for the whole class and drive the code
 * through StorageDeviceManager, the legacy platform and the CLI script engine. Each test ends with
 * StorageDeviceManager.deinit in a finally block, so the singleton starts empty in the next test.
 * The registry test stops and restarts simulated array B, and the auto-save test sets jetty.home
 * for the rest of the JVM.
 */
package com.dalritra.devicemgt.cli;

import static com.dalritra.devicemgtimpl.platforms.legacy.SimTestBase.meta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.StoragePlatform;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.exceptions.DuplicateArrayException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatform;

import arraysim.ArraySimulator;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.script.ScriptEngine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The San Model CLI's script calls, the device registry and configuration auto-save, each through
 * StorageDeviceManager, the legacy platform and the array simulator.
 */
public class CliAndDeviceManagerTest {
    /**
     * start sets this logger to WARNING, which keeps finer messages from the code under test out
     * of the output.
     */
    static final Logger LOG = Logger.getLogger("clitest");
    static ArraySimulator sim;

    @BeforeClass
    public static void start() throws Exception {
        LOG.setLevel(Level.WARNING);
        // The path is relative, so it is resolved against the working directory.
        sim = ArraySimulator.start(new File("../stubs/arrays.properties"));
    }

    @AfterClass
    public static void stop() {
        sim.stop();
    }

    /** Names two platforms the project does not hold; only legacy loads. */
    static Properties props(File dir) {
        Properties p = new Properties();
        // Only legacy is given a platformclass, and the registry test asserts that the platform
        // "test" comes back null.
        p.setProperty("platform.list", "test,legacy,legacycim");
        p.setProperty("legacy.platformclass", LegacyPlatform.class.getName());
        // The registry is saved in this directory, which is why a later init with props(dir) reads
        // it back.
        p.setProperty("vcenter.arraydata.dir", dir.getPath());
        return p;
    }

    @Test
    public void scriptsLogInListAndMakeVolumes() throws Exception {
        final List<String> lines = new ArrayList<String>();
        // Each out or err call becomes one line, its arguments joined without separators. Error
        // text therefore lands in the same list and shifts the indexes the asserts use.
        CliOutput out = new CliOutput() {
            public void out(Object... args) {
                StringBuilder sb = new StringBuilder();
                for (Object o : args) {
                    sb.append(o);
                }
                lines.add(sb.toString());
            }

            public void err(Object... args) {
                out(args);
            }
        };
        CliHelper.init(out, LOG);
        ScriptEngine js = CliHelper.getInstance().getEngine();
        try {
            js.eval("mgr.login('127.0.0.11', '127.0.0.12', 'passA'); mgr.printVolumes(); mgr.printPools();");
            assertEquals("Logged in", lines.get(0));
            // The line is name, WWN and size in bytes. The pattern allows any number of 00 pairs
            // in the WWN, and 21474836480 bytes is 20 GiB.
            assertTrue(lines.get(1), lines.get(1).matches("VolA1 60:0D:A0:51(:00)+:0A:00:00:00:01 21474836480"));
            // The pool line is taken as the second-to-last line of output, and its id as the text
            // before the first comma. 1288490188800 bytes is 1200 GiB.
            String pool = lines.get(lines.size() - 2).split(",")[0];
            assertEquals(pool + ",PoolA1,1288490188800", lines.get(lines.size() - 2));

            lines.clear();
            // Sizes are given in GiB: '2' gives 2147483648 bytes, and bulkMakeVolumes(3, pool,
            // 'v', '1') makes v_0 to v_2 of 1073741824 bytes each.
            js.eval("mgr.makeVolume('" + pool + "', 'cliVol', '2'); mgr.bulkMakeVolumes(3, '" + pool + "', 'v', '1');"
                    + " mgr.printVolumes();");
            assertEquals(Arrays.asList("Volume Created cliVol", "Volume Created v_0", "Volume Created v_1",
                    "Volume Created v_2", "Done with bulk"), lines.subList(0, 5));
            List<String> vols = new ArrayList<String>();
            // Word 0 of a volume line is the name and word 2 is the size, word 1 being the WWN.
            for (String l : lines.subList(5, lines.size())) {
                String[] w = l.split(" ");
                vols.add(w[0] + " " + w[2]);
            }
            assertTrue(vols.toString(), vols.containsAll(Arrays.asList("cliVol 2147483648", "v_0 1073741824",
                    "v_1 1073741824", "v_2 1073741824")));

            // logout takes the device out of the registry, so the same array can be logged in again
            js.eval("mgr.logout()");
            assertTrue(StorageDeviceManager.getInstance().listDevice().isEmpty());
        } finally {
            StorageDeviceManager.deinit();
        }
    }

    @Test
    public void registryAddsListsPersistsAndHeartbeats() throws Exception {
        File dir = Files.createTempDirectory("sdm").toFile();
        Properties props = props(dir);
        // "bogus" is no feature type, so only snapshot remains suppressed.
        props.setProperty("vcenter.supress.features", "snapshot,bogus");
        StorageDeviceManager.init(props, LOG);
        try {
            StorageDeviceManager sdm = StorageDeviceManager.getInstance();
            StoragePlatform legacy = sdm.getPlatform("legacy");
            assertTrue(legacy instanceof LegacyPlatform);
            assertNull(sdm.getPlatform("test"));
            assertEquals(EnumSet.of(PremiumFeatureType.snapshot), sdm.getSuppressedFeatures());

            StorageDevice a = sdm.addDevice(meta("127.0.0.11", "127.0.0.12", "passA"));
            StorageDevice b = sdm.addDevice(meta("127.0.0.21", "127.0.0.22", "passB"));
            assertTrue(a.isOnline() && b.isOnline());
            assertEquals("ArrayB", b.getName());
            try {
                sdm.addDevice(meta("127.0.0.13", "127.0.0.12", "passA"));
                fail();
            } catch (DuplicateArrayException expected) {
            }
            assertEquals(2, sdm.listDevice().size());
            assertSame(b, sdm.getDevice(b.getId()));

            // B stops answering: the heartbeat takes it offline, and back online once it answers
            sim.stopArray("B");
            // The heartbeat is called directly, so the test does not wait for any timer.
            sdm.heartbeatAndWorkerLoad(b);
            assertFalse(b.isOnline());
            assertEquals(Collections.singletonList(a), sdm.listOnlineDevices());
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("com.dalritra.devicemgt:type=DeviceManager");
            // The offline array still counts: going offline does not take it out of the registry.
            assertEquals(2, mbs.getAttribute(name, "ArrayCount"));
            assertTrue(Arrays.asList((String[]) mbs.getAttribute(name, "OnlineSummary")).contains("ArrayB : offline"));
            // The operation is invoked by the name the MBean exposes, with no parameters.
            // Reloading replaces the legacy platform object, which the assertNotSame checks.
            mbs.invoke(name, "loadPlaforms", null, null);
            assertNotSame(legacy, sdm.getPlatform("legacy"));
            sim.startArray("B");
            sdm.heartbeatAndWorkerLoad(b);
            assertTrue(b.isOnline());

            // The removal is persisted, so after the next init only array A is left.
            sdm.removeDevice(b.getId());
            assertNull(sdm.getDevice(b.getId()));
        } finally {
            StorageDeviceManager.deinit();
        }
        // the next init reads the registry back from arraydata.xml
        StorageDeviceManager.init(props(dir), LOG);
        try {
            Collection<StorageDevice> devs = StorageDeviceManager.getInstance().listDevice();
            assertEquals(1, devs.size());
            ArrayMetaData info = devs.iterator().next().getInfo();
            assertEquals(Arrays.asList("127.0.0.11", "127.0.0.12"), info.getUrls());
            // The password is restored from the saved registry as well as the addresses.
            assertEquals("passA", info.getPasswd());
        } finally {
            StorageDeviceManager.deinit();
        }
    }

    static Set<String> files(File dir) {
        // Holds bare file names, not paths.
        return new HashSet<String>(Arrays.asList(dir.list()));
    }

    @Test
    public void autoSaveWritesPrunesAndNamesNewest() throws Exception {
        File home = Files.createTempDirectory("jetty").toFile();
        // Configurations are saved under jetty.home/savecfg, so this property points the save at a
        // temporary directory.
        System.setProperty("jetty.home", home.getPath());
        File cfgDir = new File(home, "savecfg");
        cfgDir.mkdir();
        // The files are aged 1, 2 and 3 hours, which makes old3.cfg the oldest.
        for (int i = 1; i <= 3; i++) {
            File f = new File(cfgDir, "old" + i + ".cfg");
            Files.write(f.toPath(), "ArrayA 600DA051000000000000000A00000000".getBytes());
            f.setLastModified(System.currentTimeMillis() - i * 3600000L);
        }
        Properties props = props(Files.createTempDirectory("sdm").toFile());
        // The "1" is the 1 s delay that the comment further down counts on.
        props.setProperty("vcenter.saveconfig.timer", "1");
        StorageDeviceManager.init(props, LOG);
        StorageDevice a = null;
        try {
            ArrayMetaData meta = meta("127.0.0.11", "127.0.0.12", "passA");
            meta.setSaveAutoConfigEnabled(true);
            a = StorageDeviceManager.getInstance().addDevice(meta);
            // enabling saves at once, and the oldest of the four files goes
            String first = a.getSaveConfigInfo();
            assertTrue(first, first.matches("ArrayA_\\d+\\.cfg"));
            // After the first save there are four files, and only three are kept: old3.cfg, the
            // oldest, is gone.
            assertEquals(new HashSet<String>(Arrays.asList(first, "old1.cfg", "old2.cfg")), files(cfgDir));

            // a change on the array saves again after the event check (5 s) and the 1 s delay
            VolumeManagmentService vols = a.getService(VolumeManagmentService.class);
            // 1L << 30 is 1 GiB. The segment size of 16 is only logged by addVolume.
            vols.addVolume(vols.getPools().get(0).getId(), "saveTrigger", 1L << 30, 16);
            String second = first;
            // Polls for up to 100 × 200 ms = 20 s, until a file with a new name exists and pruning
            // has brought the count back to three.
            for (int i = 0; i < 100 && (second.equals(first) || files(cfgDir).size() != 3); i++) {
                Thread.sleep(200);
                second = a.getSaveConfigInfo();
            }
            // The second save pushes out old2.cfg, now the oldest, and the new file holds the new
            // volume's name.
            assertEquals(new HashSet<String>(Arrays.asList(second, first, "old1.cfg")), files(cfgDir));
            assertTrue(new String(Files.readAllBytes(new File(cfgDir, second).toPath())).contains("saveTrigger"));
        } finally {
            if (a != null) {
                // Auto-save is switched off before deinit even when an assertion failed.
                a.setAutoSaveConfig(false);
            }
            StorageDeviceManager.deinit();
        }
    }
}
