/*
 * Drives discoverArrays, discoverDevices, queryReplicationSettings, syncOnce and querySyncStatus
 * end to end. Each test starts its own simulator from a properties text, usually the sample file
 * rewritten by string replacement, then runs the adapter as a child process through AdapterRun and
 * checks the result XML by substring. before() stops the simulator that AdapterRun may share with
 * other test classes, so only this test's instance runs, and after() stops that instance. A and B
 * are the array ids the adapter reports for the sample's ArrayA and its peer.
 */
package com.soltevo.sra;

import static com.soltevo.sra.AdapterRun.exampleText;
import static com.soltevo.sra.AdapterRun.has;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import arraysim.ArraySimulator;

/**
 * discoverArrays, discoverDevices, queryReplicationSettings, syncOnce and querySyncStatus run through the
 * program against the array simulator.
 */
public class DiscoveryAndSyncTest {
    /**
     * discoverDevices swaps this id with B to aim the same command at the other array.
     */
    static final String A = "60:0D:A0:51:00:00:00:00:00:00:00:0A:00:00:00:00";
    static final String B = "60:0D:A0:51:00:00:00:00:00:00:00:0B:00:00:00:00";

    /**
     * Per test instance, so it is null when a test never started one.
     */
    private ArraySimulator sim;

    @Before
    public void before() {
        AdapterRun.stopArrays();
    }

    @After
    public void after() {
        if (sim != null) {
            sim.stop();
        }
    }

    /** Starts the simulator on this description (text of a description file). */
    private void startArrays(String description) throws Exception {
        // A file because ArraySimulator.start takes a File; it is removed when the test JVM exits.
        File f = File.createTempFile("arrays", ".properties");
        f.deleteOnExit();
        Files.writeString(f.toPath(), description);
        sim = ArraySimulator.start(f);
    }

    static String sample() throws Exception {
        return Files.readString(new File("../stubs/arrays.properties").toPath());
    }

    /**
     * Pulls the id that syncOnce assigned, of the form sync_ followed by two digit runs, and fails
     * the test when the result has none.
     */
    static String syncId(AdapterRun r) {
        Matcher m = Pattern.compile("DeviceSync id=\"(sync_\\d+_\\d+)\"").matcher(r.result);
        assertTrue(r.result, m.find());
        return m.group(1);
    }

    @Test
    public void discoverArrays() throws Exception {
        startArrays(sample());
        // A good connection: the array, its model, vendor, firmware version and peer B are
        // reported.
        has(AdapterRun.example("discoverArrays"), "<Array id=\"" + A + "\">", "<Name>ArrayA</Name>",
                "<Name>SIM-2600</Name>", "<Vendor stringId=\"VendorName\">", "<Name>RVM</Name>",
                "<Version>07.77.00.00</Version>", "<PeerArray id=\"" + B + "\"/>");
        // A wrong password gives error 1111.
        has(AdapterRun.run(exampleText("discoverArrays").replace("passA", "passB")), "<Error code=\"1111\">");
        has(AdapterRun.run(exampleText("discoverArrays").replace("127.0.0.1", "127.0.0.3")), "<Error code=\"1108\">");
        // one address only
        has(AdapterRun.run(exampleText("discoverArrays").replaceAll("\\s*<Address id=\"IP2\">[^<]*</Address>", "")),
                "<Error code=\"1105\">", ">127.0.0.11</IpAddr>");
    }

    @Test
    public void discoverDevices() throws Exception {
        startArrays(sample());
        AdapterRun r = AdapterRun.example("discoverDevices");
        has(r, "<SourceDevice id=\"60:0D:A0:51:00:00:00:00:00:00:00:0A:00:00:00:01\">", "<Name>VolA1</Name>",
                "<TargetDevice key=\"60:0D:A0:51:00:00:00:00:00:00:00:0B:00:00:00:02\"/>", "<Name>VolA2</Name>",
                "<TargetDevice key=\"60:0D:A0:51:00:00:00:00:00:00:00:0A:00:00:00:03\"/>");
        // A fresh simulator with no test failover yet has no snapshot and no warning to report.
        assertFalse(r.result, r.result.contains("Snapshot") || r.result.contains("Warning"));

        // a test failover snapshot of B's target shows in B's discovery, with its recovery point
        AdapterRun.startLockDaemon();
        // The lock daemon is started first, as testFailoverStart is a write command.
        has(AdapterRun.example("testFailoverStart"), "<Name>SRMt-VolA1_R</Name>");
        // Placeholders make true exchanges: connection ids Array and PeerArray trade places
        // through X, and ids A and B through @; replacing one directly by the other would leave
        // both with the same value.
        String onB = exampleText("discoverDevices").replace("\"Array\"", "\"X\"").replace("\"PeerArray\"", "\"Array\"")
                .replace("\"X\"", "\"PeerArray\"").replace(A, "@").replace(B, A).replace("@", B);
        has(AdapterRun.run(onB), "<Name>VolB1</Name>",
                "<TargetDevice key=\"60:0D:A0:51:00:00:00:00:00:00:00:0B:00:00:00:02\">", "<Snapshot id=",
                "<RecoveryPoint id=", "<Name>SRMt-VolA1_R</Name>", "<Time>");

        // no mirrors between the arrays: a warning, not a failure (array A renamed, so no SRA data of
        // other tests applies to it)
        sim.stop();
        String c = A.replace(":0A:", ":0C:");
        // Removing every mirror.N line leaves no pairs, and the 0C id gives array A an identity
        // that other tests recorded nothing for.
        startArrays(sample().replaceAll("(?m)^mirror\\.\\d+=.*$", "").replace(A, c));
        r = AdapterRun.run(exampleText("discoverDevices").replace(A, c));
        // An empty ReplicatedDevices with warning 2101 naming peer B, and no Error element.
        has(r, "<ReplicatedDevices/>", "<Warning code=\"2101\">", "<PeerName", B);
        assertFalse(r.result, r.result.contains("Error"));
    }

    @Test
    public void queryReplicationSettings() throws Exception {
        // VolA2's mirror has write mode 3, which the adapter does not support
        startArrays(sample().replace("mirror.2=A:VolA2,B:VolA2_R", "mirror.2=A:VolA2,B:VolA2_R,3"));
        // Three devices: VolA2 with write mode 3, an id that matches no volume (00:09), and VolA1;
        // the assertions below rely on results coming back in request order.
        String devices = "<SourceDevice id=\"60:0D:A0:51:00:00:00:00:00:00:00:0A:00:00:00:02\"/>"
                + "<SourceDevice id=\"60:0D:A0:51:00:00:00:00:00:00:00:0A:00:00:00:09\"/>"
                + "<SourceDevice id=\"60:0D:A0:51:00:00:00:00:00:00:00:0A:00:00:00:01\"/>";
        AdapterRun r = AdapterRun.run(exampleText("queryReplicationSettings")
                .replaceAll("<SourceDevice id=\"[^\"]*\"/>", devices));
        // The split gives the preamble plus one piece per device, so 4 pieces for 3 devices.
        String[] devs = r.result.split("<SourceDevice id=");
        assertEquals(r.result, 4, devs.length);
        // Unsupported write mode is error 1301 carrying the value 3; the unknown id is error 1300.
        assertTrue(devs[1], devs[1].contains("<Error code=\"1301\">") && devs[1].contains(">3</Value>"));
        assertTrue(devs[2], devs[2].contains("<Error code=\"1300\">"));
        // VolA1's settings: priority 2, synchronous, no auto sync, remote B with VolA1_R, base
        // array A and its connection string with both addresses.
        for (String s : new String[] {">2</Priority>", ">SYNCHRONOUS</WriteMode>", ">false</AutoSync>",
                ">" + B + "</RemoteArray>", ">VolA1_R</RemoteVolumeName>", ">" + A + "</BaseArray>",
                ">v1_Array;127.0.0.11;127.0.0.12;", ">VolA1</BaseVolName>"}) {
            assertTrue(s + " in " + devs[3], devs[3].contains(s));
        }
    }

    @Test
    public void syncOnceAndQuerySyncStatus() throws Exception {
        startArrays(sample());
        // in sync already: complete at once, and so is its status
        AdapterRun r = AdapterRun.example("syncOnce");
        // The sample pair is already synchronized, so syncOnce reports 100 and complete at once.
        has(r, "<Progress>100</Progress>", "<Status>complete</Status>");
        String id = syncId(r);
        // The example's placeholder id is replaced by the one syncOnce returned.
        r = AdapterRun.run(exampleText("querySyncStatus").replace("sync_1300000000000_0", id));
        has(r, "<DeviceSync id=\"" + id + "\">", "<Progress>100</Progress>", "<Status>complete</Status>");
        assertFalse(r.result, r.result.contains("Warning"));

        // B away and back: the pair is unsynchronized; syncOnce resyncs it and its status goes to complete
        sim.stopArray("B");
        // Taking B away and back leaves the pair unsynchronized, so the next syncOnce starts at 0
        // and inProgress.
        sim.startArray("B");
        r = AdapterRun.example("syncOnce");
        has(r, "<Progress>0</Progress>", "<Status>inProgress</Status>");
        id = syncId(r);
        String query = exampleText("querySyncStatus").replace("sync_1300000000000_0", id);
        // At most 10 polls, each a full child JVM run; until complete each result must be
        // inProgress, and the assignment inside the condition keeps the last run in r for the
        // final check.
        for (int i = 0; i < 10 && !(r = AdapterRun.run(query)).result.contains("complete"); i++) {
            has(r, "<Status>inProgress</Status>");
        }
        has(r, "<DeviceSync id=\"" + id + "\">", "<Progress>100</Progress>", "<Status>complete</Status>");

        // no devices to query
        r = AdapterRun.run(query.replaceAll("(?s)<SourceDevices>.*</SourceDevices>", "<SourceDevices/>"));
        // Empty SourceDevices gives error 1102, whose text names the choice
        // SourceDevices|TargetDevices.
        has(r, "<Error code=\"1102\">", "SourceDevices|TargetDevices");
    }
}
