/*
 * Runs the adapter in a child JVM per command, as SRM does, on a per-test copy of five files from
 * the built install folder, feeding the command on standard input or by CommandFile. run() starts
 * the child in that copy with sra.install.dir pointing to it, so relative paths such as
 * out/result.xml, logs and track land there, and requires exit code 0. Tests then read result,
 * status, track and log files from the copy. One test works in process, routing a JDK logger into
 * the adapter's Logger, and one checks that a failing command gives the daemon lock back.
 */
package com.soltevo.sra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.config.Key;
import com.soltevo.sra.config.KeyType;
import com.soltevo.sra.lock.LockClient;
import com.soltevo.sra.log.Appender;
import com.soltevo.sra.log.JuliToSraLogHandler;
import com.soltevo.sra.log.LogEntry;
import com.soltevo.sra.log.Logger;
import com.dalritra.lockdaemon.client.Lock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the adapter as SRM does, one process per command, on a copy of the built install folder
 * (target/install) and on the example command files.
 */
public class StorageReplicationAdapterTest {

    /**
     * Resolved against the test JVM's working directory; the child runs in the install copy, so
     * runs pass absolute paths built from it.
     */
    private static final File EXAMPLES = new File("../examples");
    /**
     * Namespace of the command XML, the same one the response package uses.
     */
    private static final String NS = "http://www.vmware.com/srm/sra/v2";
    /**
     * Array A's connection, with its password and both addresses, for commands built by command().
     */
    private static final String CNX = "<Connections><Connection id=\"Array\"><Password>passA</Password><Addresses>"
        + "<Address id=\"IP1\">127.0.0.11</Address><Address id=\"IP2\">127.0.0.12</Address></Addresses></Connection></Connections>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A fresh copy per test, so config edits, logs and track files from one test never reach
     * another.
     */
    private File inst;

    @Before
    public void copyInstall() throws IOException {
        // Copies the runtime ids, configuration, supported arrays, message texts and lock daemon
        // settings from the built install folder.
        inst = tmp.newFolder("install");
        File src = new File(System.getProperty("sra.install.dir"));
        for (String f : new String[] {"config/runtimeID.properties", "config/SraConfigurationData.xml",
                "config/SupportedArrays.xml", "config/Messages.properties", "lockdaemon.properties"}) {
            copy(new File(src, f), new File(inst, f));
        }
    }

    @Test
    public void versionOptionPrintsNameVersionAndBuildTime() throws Exception {
        // -v with no input prints the product name, version 1.0 and a yyyy-mm-dd build date.
        String out = run(null, "-v");
        assertTrue(out, out.matches("(?s).*Soltevo Storage Replication Adapter version 1\\.0 built \\d{4}-\\d\\d-\\d\\d .*"));
    }

    @Test
    public void queryInfo() throws Exception {
        String result = runExample("queryInfo");
        assertTrue(result, result.contains("<Name stringId=\"SraName\">Soltevo Storage Replication Adapter</Name>"));
        assertTrue(result, result.contains("<Version>1.0</Version>"));
        assertTrue(result, result.contains("<Vendor stringId=\"VendorName\">Soltevo</Vendor>"));
    }

    @Test
    public void queryErrorDefinitionsListsEveryNotificationType() throws Exception {
        String result = runExample("queryErrorDefinitions");
        int errors = 0;
        for (NotificationType t : NotificationType.values()) {
            // Each notification type is either an error or a warning definition, so the two counts
            // together cover values().
            errors += t.isError() ? 1 : 0;
        }
        assertEquals(errors, count(result, "<ErrorDefinition "));
        assertEquals(NotificationType.values().length - errors, count(result, "<WarningDefinition "));
        // Definition texts keep their {ParamName}-style markers unfilled.
        assertTrue(result, result.contains("<WarningDefinition code=\"500\">"));
        assertTrue(result, result.contains("Connection parameter {ParamName} is missing for connection {CnxSpec}."));
    }

    @Test
    public void queryStringsForSupportedAndUnsupportedLocale() throws Exception {
        String result = runExample("queryStrings");
        int msgKeys = 0;
        for (Key k : Key.values()) {
            // The expected count is one String per MSG key plus two per notification type.
            msgKeys += k.getType() == KeyType.MSG ? 1 : 0;
        }
        assertTrue(result, result.contains("<Strings locale=\"en\">"));
        assertEquals(msgKeys + 2 * NotificationType.values().length, count(result, "<String "));
        // A supported locale yields no warning.
        assertFalse(result, result.contains("Warning"));

        // An unsupported locale still writes a result, with error 101 echoing the locale xx.
        String cmd = read(new File(EXAMPLES, "queryStrings.xml")).replace("<Locale>en<", "<Locale>xx<");
        run(cmd);
        result = read(new File(inst, "out/result.xml"));
        assertTrue(result, result.contains("<Error code=\"101\">"));
        assertTrue(result, result.contains(">xx</Locale>"));
    }

    @Test
    public void queryCapabilities() throws Exception {
        String result = runExample("queryCapabilities");
        assertTrue(result, result.contains("<Name>SIM-2600</Name>"));
        assertTrue(result, result.contains("<Protocol>iSCSI</Protocol>"));
        assertTrue(result, result.contains("<Locale id=\"en\"/>"));
        // Sixteen commands are advertised, and queryReplicationSettings is not among them although
        // the adapter answers it in DiscoveryAndSyncTest.
        assertEquals(16, count(result, "<Command>"));
        assertFalse(result, result.contains("queryReplicationSettings"));
    }

    @Test
    public void queryConnectionParameters() throws Exception {
        String result = runExample("queryConnectionParameters");
        assertTrue(result, result.contains("<Connection id=\"Array\">"));
        assertTrue(result, result.contains("<Connection id=\"PeerArray\">"));
        // Both connections offer the IP2 address and a password field, hence two of each.
        assertEquals(2, count(result, "<Address id=\"IP2\">"));
        assertEquals(2, count(result, "<Title stringId=\"Password\">"));
    }

    @Test
    public void unhandledCommandGivesErrorResponse() throws Exception {
        // An unhandled command still gets a result with error 100 naming it, and a status file
        // holding 100.
        run(command("queryRecoveryPoints", ""));
        String result = read(new File(inst, "out/result.xml"));
        assertTrue(result, result.contains("<Error code=\"100\">"));
        assertTrue(result, result.contains(">queryRecoveryPoints</Command>"));
        assertTrue(read(new File(inst, "out/status.xml")).contains(">100<"));
    }

    @Test
    public void malformedCommandIsLoggedWithoutResult() throws Exception {
        // Unterminated XML fails before any output path is known, so no out folder appears; the
        // error, marked INITIALIZATION(1001), goes to the copy's log, which listFiles()[0] takes
        // as its single file.
        run("<Command xmlns=\"" + NS + "\"><Name>queryInfo</Name><OutputFile>out/result.xml");
        assertFalse(new File(inst, "out").exists());
        String log = read(new File(inst, "logs").listFiles()[0]);
        assertTrue(log, log.contains("while unmarshalling command"));
        assertTrue(log, log.contains("INITIALIZATION(1001)"));

        // Well-formed but with an unknown name, the command is also logged as such.
        run(command("fooBar", ""));
        log = read(new File(inst, "logs").listFiles()[0]);
        assertTrue(log, log.contains("unknown command name"));
    }

    @Test
    public void trackFilesMaskPasswordsUnlessXyzzy() throws Exception {
        // Track writes copies of the request and response ending _queryInfo_c.xml and
        // _queryInfo_r.xml under track, with the request's password masked as ten asterisks.
        run(command("queryInfo", CNX), "Track");
        String req = read(trackFile("_queryInfo_c.xml"));
        assertTrue(req, req.contains("<Password>**********</Password>"));
        assertTrue(read(trackFile("_queryInfo_r.xml")).contains("<AdapterInfo>"));
        assertTrue(read(new File(inst, "out/result.xml")).contains("<AdapterInfo>"));

        // Emptied so that trackFile finds this run's request and not the earlier one.
        deleteAll(new File(inst, "track"));
        // Xyzzy next to Track keeps the password in clear.
        run(command("queryInfo", CNX), "Track", "Xyzzy");
        req = read(trackFile("_queryInfo_c.xml"));
        assertTrue(req, req.contains("<Password>passA</Password>"));
    }

    @Test
    public void maxTracksPrunesOldestTrackFiles() throws Exception {
        File track = new File(inst, "track");
        track.mkdirs();
        // Three 2001 files plus the two this run writes make five; MaxTracks=2 must leave two
        // files, neither from 2001.
        for (String n : new String[] {"2001-01-01_00-00-00-000_queryInfo_c.xml", "2001-01-01_00-00-00-000_queryInfo_r.xml",
                "2001-01-02_00-00-00-000_queryInfo_c.xml"}) {
            new File(track, n).createNewFile();
        }
        run(null, "CommandFile=" + new File(EXAMPLES, "queryInfo.xml").getAbsolutePath(), "Track", "MaxTracks=2");
        String[] left = track.list();
        assertEquals(Arrays.toString(left), 2, left.length);
        for (String n : left) {
            assertFalse(n, n.startsWith("2001"));
        }
    }

    @Test
    public void echoOptionsPrintCommandAndResponse() throws Exception {
        // The echo options print the request and then the response on the console.
        String out = run(command("queryInfo", ""), "EchoCommand", "EchoResponse");
        assertTrue(out, out.matches("(?s).*Request Echo.*<Name>queryInfo</Name>.*Response Echo.*<AdapterInfo>.*"));
    }

    @Test
    public void configFileReplacesOperationalConfiguration() throws Exception {
        File cfg = new File(tmp.getRoot(), "other.xml");
        // Turning every true into false in the configuration makes queryConnectionParameters offer
        // no Password.
        write(cfg, read(new File(inst, "config/SraConfigurationData.xml")).replace(">true<", ">false<"));
        run(null, "CommandFile=" + new File(EXAMPLES, "queryConnectionParameters.xml").getAbsolutePath(),
            "ConfigFile=" + cfg.getAbsolutePath());
        String result = read(new File(inst, "out/result.xml"));
        assertTrue(result, result.contains("<Connection id=\"Array\">"));
        assertFalse(result, result.contains("<Password>"));
    }

    @Test
    public void arraysFileReplacesSupportedArrays() throws Exception {
        File arrays = new File(tmp.getRoot(), "arrays.xml");
        // A different model name in the arrays file must replace SIM-2600 in the capabilities.
        write(arrays, read(new File(inst, "config/SupportedArrays.xml")).replace("<Name>SIM-2600<", "<Name>OTHER-1<"));
        run(null, "CommandFile=" + new File(EXAMPLES, "queryCapabilities.xml").getAbsolutePath(),
            "ArraysFile=" + arrays.getAbsolutePath());
        String result = read(new File(inst, "out/result.xml"));
        assertTrue(result, result.contains("<Name>OTHER-1</Name>"));
        assertFalse(result, result.contains("SIM-2600"));
    }

    @Test
    public void brandSelectsBrandDirectory() throws Exception {
        // Brand=xy reads BrandXY/runtimeID.properties from the install folder, whose product name
        // then appears in the version line.
        File brand = new File(inst, "BrandXY");
        write(new File(brand, "runtimeID.properties"), read(new File(inst, "config/runtimeID.properties"))
            .replace("ProductName=Soltevo Storage Replication Adapter", "ProductName=XY Adapter"));
        String out = run(null, "Brand=xy", "-v");
        assertTrue(out, out.contains("XY Adapter version 1.0 built"));
    }

    @Test
    public void oldLogFilesArePrunedToRetentionCount() throws Exception {
        File logs = new File(inst, "logs");
        logs.mkdirs();
        for (int i = 0; i < 45; i++) {
            // i / 28 gives month 1 or 2 and i % 28 the day, so names run 01_01 to 01_28, then
            // 02_01 to 02_17.
            new File(logs, String.format("sra_2001_%02d_%02d.log", 1 + i / 28, 1 + i % 28)).createNewFile();
        }
        runExample("queryInfo");
        String[] left = logs.list();
        Arrays.sort(left);
        // 46 files, 16 over the default count of 30: the 16 oldest go, today's file stays
        assertEquals(Arrays.toString(left), 30, left.length);
        assertEquals("sra_2001_01_17.log", left[0]);
        // The newest name is today's, and a later year sorts after 2001.
        assertFalse(left[29].startsWith("sra_2001"));
    }

    // ---- helpers

    private String runExample(String name) throws Exception {
        // Absolute path because the child runs in the install copy; the status must reach 100.
        run(null, "CommandFile=" + new File(EXAMPLES, name + ".xml").getAbsolutePath());
        assertTrue(read(new File(inst, "out/status.xml")).contains(">100<"));
        return read(new File(inst, "out/result.xml"));
    }

    private static String command(String name, String body) {
        // Output, status and log paths are relative, so they resolve inside the install copy, the
        // child's working directory.
        return "<Command xmlns=\"" + NS + "\"><Name>" + name + "</Name><OutputFile>out/result.xml</OutputFile>"
            + "<StatusFile>out/status.xml</StatusFile><LogLevel>info</LogLevel><LogDirectory>out</LogDirectory>"
            + body + "</Command>";
    }

    /** Runs the adapter in its own JVM in the install folder; stdin is closed after input. */
    private String run(String stdin, String... args) throws Exception {
        // The same JVM as the test, the JDK-internal XML datatype package exported to unnamed
        // modules, preferences in a per-test folder so runs share none, and the surefire class
        // path when it is set.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "--add-exports", "java.xml/com.sun.org.apache.xerces.internal.jaxp.datatype=ALL-UNNAMED",
            "-Dsra.install.dir=" + inst.getAbsolutePath(),
            "-Djava.util.prefs.userRoot=" + new File(tmp.getRoot(), "prefs").getAbsolutePath(),
            "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
            StorageReplicationAdapter.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // stderr is merged into stdout, so one stream holds all console output.
        Process p = new ProcessBuilder(cmd).directory(inst).redirectErrorStream(true).start();
        // Closing stdin even with no input gives the child end of input instead of leaving it
        // waiting.
        try (OutputStream in = p.getOutputStream()) {
            if (stdin != null) {
                in.write(stdin.getBytes(StandardCharsets.UTF_8));
            }
        }
        // All output is read before waitFor, so a child filling the pipe cannot stall.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Exit code 0 is required even for commands whose response is an error.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private File trackFile(String suffix) {
        // Track names carry a timestamp prefix, so only the suffix is known; the first match is
        // returned.
        for (File f : new File(inst, "track").listFiles()) {
            if (f.getName().endsWith(suffix)) {
                return f;
            }
        }
        throw new AssertionError("no track file *" + suffix);
    }

    private static int count(String s, String part) {
        // split with limit -1 keeps trailing empty pieces, so a match at the very end still
        // counts.
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File f, String s) throws IOException {
        // Creates missing parent folders, as for BrandXY.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void deleteAll(File dir) {
        // Deletes files only; subfolders would remain.
        for (File f : dir.listFiles()) {
            f.delete();
        }
    }

    @Test
    public void libraryLogEntriesNameTheLibraryCaller() throws Exception {
        BlockingQueue<LogEntry> seen = new LinkedBlockingQueue<LogEntry>();
        // An extra appender on the shared Logger collects every entry into the queue.
        Logger.getLogger().addAppender(new Appender("library-callers", null) {
            @Override
            protected void performAppend(LogEntry entry) {
                seen.add(entry);
            }
        });
        java.util.logging.Logger lib = java.util.logging.Logger.getLogger("library-callers");
        // Without parent handlers the records reach only the bridge handler.
        lib.setUseParentHandlers(false);
        // The bridge passes JDK log records on to the adapter's Logger.
        lib.addHandler(new JuliToSraLogHandler());
        lib.log(Level.INFO, "by log");
        lib.info("by info");
        for (String msg : new String[] {"by log", "by info"}) {
            LogEntry e = seen.poll(5, TimeUnit.SECONDS);
            // Skips other entries on the shared Logger until the message matches; poll returns
            // null after 5 seconds, so a missing entry ends in a NullPointerException.
            while (!msg.equals(e.getMsg())) {
                e = seen.poll(5, TimeUnit.SECONDS);
            }
            // The caller recorded is this test's class and method, the code that called the JDK
            // logger, not the bridge.
            assertEquals(msg, getClass().getSimpleName(), e.getCallerStrings()[LogEntry.CSI_MODULE]);
            assertTrue(e.getCallerStrings()[LogEntry.CSI_CALLERS], e.getCallerStrings()[LogEntry.CSI_CALLERS]
                .startsWith(" :: StorageReplicationAdapterTest.libraryLogEntriesNameTheLibraryCaller "));
        }
    }

    @Test(timeout = 60000)
    public void messageWithUnclosedMarkerEndsInErrorResponse() throws Exception {
        File messages = new File(inst, "config/Messages.properties");
        // Removing one closing brace leaves an unclosed marker; the 60 second timeout bounds the
        // run if formatting it hangs.
        write(messages, read(messages).replace("Locale {Locale} is not", "Locale {Locale is not"));
        run(read(new File(EXAMPLES, "queryStrings.xml")).replace("<Locale>en<", "<Locale>xx<"));
        String result = read(new File(inst, "out/result.xml"));
        // The error text is published raw as error 1901.
        assertTrue(result, result.contains("<Error code=\"1901\">"));
        assertTrue(result, result.contains("Locale {Locale is not supported."));
    }

    @Test
    public void installFolderIsTheJarFolderWithoutProperty() throws Exception {
        // A folder name with a space makes the path contain one.
        File home = tmp.newFolder("sra home");
        copy(new File(inst, "config/runtimeID.properties"), new File(home, "config/runtimeID.properties"));
        // a jar holding the main class, first on the class path, stands for the installed jar
        File jar = new File(home, "sra.jar");
        // The jar holds just the main class; first on the class path, its location is what the
        // adapter takes as its install folder, and every other class comes from the test class
        // path.
        String entry = StorageReplicationAdapter.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
                InputStream in = StorageReplicationAdapter.class.getResourceAsStream("/" + entry)) {
            out.putNextEntry(new JarEntry(entry));
            in.transferTo(out);
        }
        // No sra.install.dir and a working directory outside home, so only the jar location leads
        // there; the version line from home's runtimeID.properties and a new logs folder show it
        // was found.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", jar + File.pathSeparator + System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
            StorageReplicationAdapter.class.getName(), "-v").directory(tmp.getRoot()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(out, out.contains("Soltevo Storage Replication Adapter version 1.0 built"));
        assertTrue(new File(home, "logs").isDirectory());
    }

    @Test
    public void failingWriteCommandReleasesLockAndPublishesError() throws Exception {
        AdapterRun.startLockDaemon();
        // parameters of another command: the handler fails on them while it holds the lock
        run(read(new File(EXAMPLES, "testFailoverStop.xml")).replace("TestFailoverStopParameters", "TestFailoverStartParameters"));
        String result = read(new File(inst, "out/result.xml"));
        // The handler's failure is published as error 1901.
        assertTrue(result, result.contains("<Error code=\"1901\">"));
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(new File(inst, "lockdaemon.properties"))) {
            props.load(in);
        }
        // Taking the lock named SOLTEVO_SRA succeeds after the failed command; it is then released
        // so that later tests can take it.
        LockClient.init(props);
        Lock lock = LockClient.getInstance().requestLock("SOLTEVO_SRA");
        assertNotNull(lock);
        LockClient.getInstance().releaseLock(lock);
    }
}
