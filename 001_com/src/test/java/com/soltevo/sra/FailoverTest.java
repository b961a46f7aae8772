/*
 * Failover round trips through the adapter, each command a child process. before() gives every
 * test a fresh shared simulator and makes sure the lock daemon runs, and after() stops the
 * simulator. Tests read both arrays' mirror, mapping and snapshot lines through arrayState before
 * and after, so a round trip or a failing command must leave the arrays as they began. Commands
 * come from the example files, retargeted with swap and multiplied with devices.
 */
package com.soltevo.sra;

import static com.soltevo.sra.AdapterRun.exampleText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * checkFailover, failover, reverseReplication and restoreReplication through the program against
 * the array simulator: A:VolA1 -> B:VolA1_R and A:VolA2 -> B:VolA2_R fail over to B and back.
 */
public class FailoverTest {
    /**
     * Device ids share this prefix; tests append the last two bytes, so A + "00:01" is VolA1's id.
     */
    static final String A = "60:0D:A0:51:00:00:00:00:00:00:00:0A:00:00:";
    static final String B = "60:0D:A0:51:00:00:00:00:00:00:00:0B:00:00:";

    @Before
    public void before() throws Exception {
        AdapterRun.startArrays();
        AdapterRun.startLockDaemon();
    }

    @After
    public void after() {
        AdapterRun.stopArrays();
    }

    /** The same command aimed at the other array: connections and array ids swapped. */
    static String swap(String xml) {
        return xml.replace("passA", "pass#").replace("passB", "passA").replace("pass#", "passB")
                .replace("127.0.0.1", "127.0.0.#").replace("127.0.0.2", "127.0.0.1").replace("127.0.0.#", "127.0.0.2")
                .replace("0A:00:00:00:00<", "#<").replace("0B:00:00:00:00<", "0A:00:00:00:00<").replace("#<", "0B:00:00:00:00<");
    }

    /** Replaces the command's one device by one copy per key. */
    static String devices(String xml, String... keys) {
        // Finds the first device element, either self-closing or a TargetDevice with children
        // (DOTALL, lazy up to its closing tag); group 2 is its id or key.
        Matcher m = Pattern.compile("<(TargetDevice key|Device id)=\"([^\"]+)\"(/>|>.*?</TargetDevice>)", Pattern.DOTALL)
                .matcher(xml);
        assertTrue(xml, m.find());
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // Each copy is the whole matched element with the id swapped for the key, so any child
            // elements carry over.
            sb.append(m.group().replace(m.group(2), key));
        }
        // Splices the copies in where the one element stood; with no keys the device is dropped.
        return xml.substring(0, m.start()) + sb + xml.substring(m.end());
    }

    static AdapterRun run(String xml, String... parts) throws Exception {
        AdapterRun r = AdapterRun.run(xml);
        assertNotNull(r.output, r.result);
        for (String part : parts) {
            assertTrue(part + " in " + r.result, r.result.contains(part));
        }
        return r;
    }

    /**
     * Counts occurrences; limit -1 keeps trailing empty pieces, so "a,b," split on "," gives 3
     * pieces and a count of 2.
     */
    static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /**
     * A's lines then B's, each list sorted by arrayState, with the sample's addresses and
     * passwords.
     */
    static List<String> arrays() throws Exception {
        List<String> ret = new ArrayList<String>(AdapterRun.arrayState("127.0.0.11", "passA"));
        ret.addAll(AdapterRun.arrayState("127.0.0.21", "passB"));
        return ret;
    }

    @Test
    public void failoverToBAndBackLeavesThePairsAsTheyBegan() throws Exception {
        List<String> before = arrays();
        // Discovery on both arrays records the pairs first, and checkFailover must list B's 00:02,
        // VolA1_R.
        run(exampleText("discoverDevices"), "<SourceDevice id=\"" + A + "00:01\">");
        run(swap(exampleText("discoverDevices")), "<SourceDevice id=\"" + B + "00:01\">");
        run(exampleText("checkFailover"), "<TargetDevice id=\"" + B + "00:02\"/>");

        // Fails over both B targets; each must end readWrite.
        AdapterRun r = run(devices(exampleText("failover"), B + "00:02", B + "00:03"));
        assertEquals(r.result, 2, count(r.result, "<State>readWrite</State>"));
        // The promoted VolA1_R is now mapped to B's ClusterB at LUN 1.
        assertTrue(arrays().contains("VolA1_R on ClusterB LUN 1"));
        r = run(devices(exampleText("reverseReplication"), B + "00:02", B + "00:03"));
        // Reverse replication on B gives one Success per device.
        assertEquals(r.result, 2, count(r.result, "<Success/>"));

        // back to A: its hosts' group ClusterA has no LUN of its own left, host esxA2 none at all
        String back = swap(exampleText("failover")).replace("FF:0B:01:01", "FF:0A:02:01");
        // Failover and reverse back on A for its 00:01 and 00:02 devices.
        r = run(devices(back, A + "00:01", A + "00:02"));
        assertEquals(r.result, 2, count(r.result, "<State>readWrite</State>"));
        r = run(devices(swap(exampleText("reverseReplication")), A + "00:01", A + "00:02"));
        assertEquals(r.result, 2, count(r.result, "<Success/>"));
        // After the round trip both arrays match the state taken before.
        assertEquals(before, arrays());
    }

    @Test
    public void restoreAfterFailoverAndPerDeviceErrors() throws Exception {
        List<String> before = arrays();
        run(exampleText("discoverDevices"));
        run(exampleText("failover"), "<State>readWrite</State>");
        // The expected text includes the result's line break and indentation, so a change in
        // output formatting breaks this match.
        run(exampleText("restoreReplication"), "<Device id=\"" + A + "00:01\">\n                <Success/>");
        assertEquals(before, arrays());

        // VolB2 is no mirror target: an error, and it is not mapped; the others are no volumes of B
        AdapterRun r = run(devices(exampleText("failover"), B + "00:04", B + "00:99", "bad"));
        String[] results = r.result.split("<TargetDevice ");
        assertEquals(r.result, 4, results.length);
        // Not a mirror target is 1310, no volume of B is 1300, and the malformed id is 1200.
        assertTrue(results[1], results[1].contains("<Error code=\"1310\">"));
        assertTrue(results[2], results[2].contains("<Error code=\"1300\">"));
        assertTrue(results[3], results[3].contains("<Error code=\"1200\">"));
        // The failed failover changed neither array.
        assertEquals(before, arrays());

        // VolA3 was never mirrored, so discoverDevices recorded nothing for it
        run(devices(exampleText("restoreReplication"), A + "00:04"), "<Error code=\"1311\">");
    }

    @Test
    public void restoreMapsToAHostWhoseGroupHasNoLun() throws Exception {
        // VolA1 is mapped to host esxA2 alone; once failed over, no host of ClusterA has a LUN
        AdapterRun.stopArrays();
        // The sample with every array.A.map line removed and a single mapping of VolA1 to esxA2 at
        // LUN 0 appended.
        File f = File.createTempFile("arrays", ".properties");
        Files.writeString(f.toPath(), Files.readString(new File("../stubs/arrays.properties").toPath())
                .replaceAll("(?m)^array\\.A\\.map\\..*$", "") + "\narray.A.map.1=VolA1,esxA2,0\n");
        // Replaces the shared simulator stopped above; after() then finds none to stop.
        arraysim.ArraySimulator sim = arraysim.ArraySimulator.start(f);
        try {
            run(exampleText("discoverDevices"));
            run(exampleText("failover"), "<State>readWrite</State>");
            run(exampleText("restoreReplication"), "<Device id=\"" + A + "00:01\">\n                <Success/>");
            // Restore maps VolA1 back to esxA2 itself at LUN 0, although its group has no LUN.
            assertTrue(arrays().contains("VolA1 on esxA2 LUN 0"));
        } finally {
            sim.stop();
        }
    }

    @Test
    public void pairThatIsNotInSyncIsReportedForItsDevice() throws Exception {
        // Restarting A leaves its pairs unsynchronized.
        AdapterRun.arrays().stopArray("A");
        AdapterRun.arrays().startArray("A");
        run(exampleText("checkFailover"), "<TargetDevice id=\"" + B + "00:02\"/>");
        // checkFailover above still lists the target, but failover reports error 2100 for VolA1_R
        // with the state Unsynchronized.
        run(exampleText("failover"), "<Error code=\"2100\">", ">Unsynchronized<", ">VolA1_R<");
    }
}
