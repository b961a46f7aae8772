/*
 * Runs the test failover commands end to end against simulated arrays and a lock daemon, both
 * started before each test, and checks their XML results and the state array B reports. Requests
 * come from the bundled examples, sometimes edited as text or run with a rewritten copy of the
 * config. The lock test takes the write lock itself and frees it from a second thread while a stop
 * command waits.
 */
package com.soltevo.sra;

import static com.soltevo.sra.AdapterRun.exampleText;
import static com.soltevo.sra.AdapterRun.has;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalritra.lockdaemon.client.Lock;
import com.soltevo.sra.lock.LockClient;

/**
 * checkTestFailoverStart, testFailoverStart and testFailoverStop through the program against the
 * array simulator (array B holds the mirror targets VolA1_R and VolA2_R), and the write lock.
 */
public class TestFailoverTest {
    /**
     * Prefix of every device key used here; a key is this plus two more digits, as in DEVICE.
     */
    static final String VOL = "60:0D:A0:51:00:00:00:00:00:00:00:0B:00:00:00:";
    /**
     * The device element exactly as the checkTestFailoverStart example has it, so replace can swap
     * other devices in for it.
     */
    static final String DEVICE = "<TargetDevice key=\"" + VOL + "02\"/>";

    @Before
    public void before() throws Exception {
        AdapterRun.startArrays();
        AdapterRun.startLockDaemon();
    }

    @After
    public void after() {
        AdapterRun.stopArrays();
    }

    /**
     * Array B's state as one string per line, compared whole before and after a start and stop.
     */
    static List<String> arrayB() throws Exception {
        return AdapterRun.arrayState("127.0.0.21", "passB");
    }

    @Test
    public void checkStartStopLeavesTheArrayAsItWas() throws Exception {
        List<String> before = arrayB();
        has(AdapterRun.example("checkTestFailoverStart"), "<TargetDevice key=\"" + VOL + "02\">\n                <Success/>");
        has(AdapterRun.example("testFailoverStart"), "<RecoveryPoint id=\"" + VOL + "05\">", "<Name>SRMt-VolA1_R</Name>");
        List<String> started = arrayB();
        assertTrue(started.toString(), started.contains("SRMt-VolA1_R on ClusterB LUN 1"));
        assertTrue(started.toString(), started.contains("snapshot SRMt-VolA1_R"));
        // The same check, run while the started test is still in place, must now fail with 1405.
        has(AdapterRun.example("checkTestFailoverStart"), "<Error code=\"1405\">");
        has(AdapterRun.example("testFailoverStop"), "<Success/>");
        // Stop must take away the mapped copy and snapshot, leaving array B as it was.
        assertEquals(before, arrayB());
        // A second stop still succeeds but adds warning 2403.
        has(AdapterRun.example("testFailoverStop"), "<Success/>", "<Warning code=\"2403\">");
    }

    @Test
    public void eachDeviceGetsItsOwnResult() throws Exception {
        // 3000% of VolA1_R (20G) is more than PoolB2's free 570G; of VolA2_R (10G) it is not.
        File config = new File(AdapterRun.INSTALL, "config/SraConfigurationData.xml");
        File big = File.createTempFile("config", ".xml");
        // Every SnapshotBasePercentage value becomes 3000, which asks 600G for VolA1_R against
        // 570G free and 300G for VolA2_R.
        Files.writeString(big.toPath(), Files.readString(config.toPath()).replaceAll(
                "<SnapshotBasePercentage>\\d+<", "<SnapshotBasePercentage>3000<"));
        // Five devices in a fixed order: 04, 99, a key without the prefix, 02 and 03.
        String devices = "<TargetDevice key=\"" + VOL + "04\"/><TargetDevice key=\"" + VOL + "99\"/>"
                + "<TargetDevice key=\"bad\"/><TargetDevice key=\"" + VOL + "02\"/><TargetDevice key=\"" + VOL + "03\"/>";
        AdapterRun r = AdapterRun.run(exampleText("checkTestFailoverStart").replace(DEVICE, devices), "ConfigFile=" + big);
        // The text before the first device plus one part per device gives 6 parts; the trailing
        // space keeps longer tag names that start with TargetDevice from splitting.
        String[] results = r.result.split("<TargetDevice ");
        assertEquals(r.result, 6, results.length);
        assertTrue(results[1], results[1].contains("<Error code=\"1310\">"));
        assertTrue(results[2], results[2].contains("<Error code=\"1300\">") && results[2].contains(VOL + "99<"));
        assertTrue(results[3], results[3].contains("<Error code=\"1200\">"));
        // Device 02 is VolA1_R, as the SRMt-VolA1_R name in the start test shows, so the 3000%
        // setting fails it.
        assertTrue(results[4], results[4].contains("<Error code=\"1400\">"));
        assertTrue(results[5], results[5].contains("<Success/>"));

        // an access group that the request does not define fails that device only
        String start = exampleText("testFailoverStart");
        int i = start.lastIndexOf("<AccessGroup id=\"esxB1\"/>");
        // Only the last esxB1 occurrence is replaced; 25 is the length of that element, so the
        // text after it resumes exactly.
        r = AdapterRun.run(start.substring(0, i) + "<AccessGroup id=\"esxB9\"/>" + start.substring(i + 25));
        has(r, "<TargetDevice key=\"" + VOL + "02\">\n                <Error code=\"1902\">", "AccessGroup:esxB9");
        // Two parts means exactly one Error element in the whole result.
        assertEquals(r.result, 2, r.result.split("<Error ").length);
    }

    @Test(timeout = 180000)
    public void configWithoutTheOptionalCountsUsesTheirDefaults() throws Exception {
        // no LogFileRetentionCount (30) nor SnapshotBasePercentage (15: 3G of VolA1_R, which PoolB2 has)
        File config = File.createTempFile("config", ".xml");
        // The backreference \1 makes the closing tag match the opening one, so each element goes
        // with its value.
        Files.writeString(config.toPath(), Files.readString(new File(AdapterRun.INSTALL, "config/SraConfigurationData.xml")
                .toPath()).replaceAll("<(LogFileRetentionCount|SnapshotBasePercentage)>\\d+</\\1>", ""));
        has(AdapterRun.run(exampleText("checkTestFailoverStart"), "ConfigFile=" + config),
                "<TargetDevice key=\"" + VOL + "02\">\n                <Success/>");
    }

    @Test
    public void writeCommandWaitsWhileAnotherHoldsTheLock() throws Exception {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(new File(AdapterRun.INSTALL, "lockdaemon.properties"))) {
            props.load(in);
        }
        Properties id = new Properties();
        try (FileInputStream in = new FileInputStream(new File(AdapterRun.INSTALL, "config/runtimeID.properties"))) {
            id.load(in);
        }
        LockClient.init(props);
        LockClient locks = LockClient.getInstance();
        // Named by VendorID plus "_SRA"; holding it here makes the write command refused and made
        // to wait.
        Lock lock = locks.requestLock(id.getProperty("VendorID") + "_SRA");
        assertNotNull(lock);
        // Frees the lock after 5 s; if interrupted, it returns without releasing.
        Thread release = new Thread(() -> {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
            locks.releaseLock(lock);
        });
        release.start();
        AdapterRun r = AdapterRun.example("testFailoverStop");
        // Joined before asserting, so the release has surely happened.
        release.join();
        // refused at first, it waits (10-29 s), posts the retry number as progress and asks again
        assertTrue(r.output, r.output.contains("posted progress 1\n"));
        has(r, "<Success/>", "<Warning code=\"2403\">");
    }
}
