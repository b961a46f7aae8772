package com.soltevo.sra;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.dalritra.lockdaemon.server.CmdLineMain;

import arraysim.ArraySimulator;
import devmgr.versioned.symbol.ClusterInfo;
import devmgr.versioned.symbol.HostInfo;
import devmgr.versioned.symbol.LUNMapping;
import devmgr.versioned.symbol.MirrorProxyVolume;
import devmgr.versioned.symbol.ObjectRef;
import devmgr.versioned.symbol.SYMbolAPIClientV1;
import devmgr.versioned.symbol.SnapshotInfo;
import devmgr.versioned.symbol.StoragePoolBundle;
import devmgr.versioned.symbol.VolumeInfo;

/**
 * Runs the adapter as the host does: one command per process, the command XML on standard input,
 * the install folder that surefire names in sra.install.dir. Paths "out/..." in the command are
 * moved to a fresh temporary folder.
 */
public class AdapterRun {
    static final String EXPORTS = "java.xml/com.sun.org.apache.xerces.internal.jaxp.datatype=ALL-UNNAMED";
    static final File INSTALL = new File(System.getProperty("sra.install.dir"));

    public final File dir;
    public String output;
    public String result;
    public String status;

    private AdapterRun(File dir) {
        this.dir = dir;
    }

    /** Runs examples/NAME.xml, the README's example command. */
    public static AdapterRun example(String name, String... args) throws Exception {
        return run(exampleText(name), args);
    }

    /** Text of examples/NAME.xml. */
    public static String exampleText(String name) throws Exception {
        return Files.readString(new File("../examples/" + name + ".xml").toPath());
    }

    /** Asserts that the run wrote a result file holding each part. */
    public static void has(AdapterRun r, String... parts) {
        assertNotNull(r.output, r.result);
        for (String part : parts) {
            assertTrue(part + " in " + r.result, r.result.contains(part));
        }
    }

    public static AdapterRun run(String xml, String... args) throws Exception {
        AdapterRun r = new AdapterRun(Files.createTempDirectory("sra").toFile());
        xml = xml.replace(">out/", ">" + r.dir + "/").replace(">out<", ">" + r.dir + "<");
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "--add-exports", EXPORTS,
                "-Dsra.install.dir=" + INSTALL, "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-cp", System.getProperty("java.class.path"), StorageReplicationAdapter.class.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        r.output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor(120, TimeUnit.SECONDS);
        r.result = read(new File(r.dir, "result.xml"));
        r.status = read(new File(r.dir, "status.xml"));
        return r;
    }

    static String read(File f) throws Exception {
        return f.exists() ? Files.readString(f.toPath()) : null;
    }

    private static ArraySimulator arrays;

    /** Starts the array simulator on the sample description (fresh state each call). */
    public static synchronized void startArrays() throws Exception {
        stopArrays();
        arrays = ArraySimulator.start(new File("../stubs/arrays.properties"));
    }

    /** The running simulator, e.g. to take an array off the network and back. */
    public static synchronized ArraySimulator arrays() {
        return arrays;
    }

    public static synchronized void stopArrays() {
        if (arrays != null) {
            arrays.stop();
            arrays = null;
        }
    }

    private static Thread lockDaemon;

    /** Starts the lock daemon once, on the port that the install folder's lockdaemon.properties names. */
    public static synchronized void startLockDaemon() throws Exception {
        if (lockDaemon == null) {
            System.setProperty("lockdaemon.logdir", INSTALL.getPath());
            lockDaemon = new Thread(() -> CmdLineMain.main(new String[] {new File(INSTALL, "lockdaemon.properties").getPath()}));
            lockDaemon.setDaemon(true);
            lockDaemon.start();
            Thread.sleep(500);
        }
    }

    /**
     * One array's mirrors (local role 1 primary, 2 secondary), LUN mappings and snapshots as sorted
     * lines, read from the simulator through its protocol, to compare before and after a job.
     */
    public static List<String> arrayState(String ip, String password) throws Exception {
        SYMbolAPIClientV1 c = new SYMbolAPIClientV1(InetAddress.getByName(ip), 2463, false);
        c.setSessionPassword(password);
        StoragePoolBundle p = c.getObjectGraph().getStoragePoolBundle();
        c.close();
        Map<ObjectRef, String> names = new HashMap<ObjectRef, String>();
        for (VolumeInfo v : p.getVolumes()) {
            names.put(v.getVolumeRef(), v.getLabel());
        }
        for (SnapshotInfo s : p.getSnapshots()) {
            names.put(s.getSnapshotRef(), s.getLabel());
        }
        for (HostInfo h : p.getHosts()) {
            names.put(h.getHostRef(), h.getLabel());
        }
        for (ClusterInfo g : p.getClusters()) {
            names.put(g.getClusterRef(), g.getLabel());
        }
        List<String> ret = new ArrayList<String>();
        for (MirrorProxyVolume m : p.getMirrorProxyVolumes()) {
            ret.add(names.get(m.getLocalVolumeRef()) + " role " + m.getLocalRole().getValue() + " with " + m.getRemoteVolumeLabel());
        }
        for (LUNMapping m : p.getLunMapping()) {
            ret.add(names.get(m.getVolumeRef()) + " on " + names.get(m.getMapRef()) + " LUN " + m.getLun());
        }
        for (SnapshotInfo s : p.getSnapshots()) {
            ret.add("snapshot " + s.getLabel());
        }
        Collections.sort(ret);
        return ret;
    }
}
