/*
 * Tests the helpers that name, find and prune saved array configuration files in a temporary
 * server home. Each test writes .cfg files with set ages and checks which one is picked and which
 * ones are deleted. The second test also checks through /proc that the scans leave no file open.
 */
package com.dalritra.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class SaveConfigUtilsTest {

    private File cfgDir;

    @Before
    public void setUp() throws Exception {
        // A fresh temporary home for each test keeps files from one test away from the next.
        File home = Files.createTempDirectory("jetty").toFile();
        // Must be set before the directory is read, since the save directory is resolved from this
        // property.
        System.setProperty("jetty.home", home.getPath());
        cfgDir = new File(SaveConfigUtils.getSaveCfgDirectory());
    }

    @After
    public void tearDown() {
        // Clears only the property; the temporary directory and its files stay on disk.
        System.clearProperty("jetty.home");
    }

    private void write(String name, String content, long age) throws Exception {
        File f = new File(cfgDir, name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // Backdates the file by age times 10 seconds, e.g. age 3 is 30 s old, so a lower age means
        // a newer file.
        f.setLastModified(System.currentTimeMillis() - age * 10000);
    }

    private String[] files() {
        String[] names = cfgDir.list();
        // File.list gives no fixed order, so the names are sorted before being compared with the
        // expected lists.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void selectsNewestMatchingFileAndPrunesToThree() throws Exception {
        // The generated name must sit in the save directory, start with the array name and an
        // underscore, and end in .cfg.
        String name = SaveConfigUtils.getSaveCfgFileName("arrA");
        assertTrue(name.startsWith(cfgDir.getPath() + File.separator + "arrA_"));
        assertTrue(name.endsWith(".cfg"));
        // matched by contents, not by file name; only .cfg files count
        for (int i = 1; i <= 5; i++) {
            write("cfg" + i + ".cfg", "name arrA wwn 600A0B80", i);
        }
        // The newest .cfg file, but its content names another array, so it must never be picked.
        write("other.cfg", "name arrB wwn 600A0B99", 0);
        // Newest matching content of all, but not a .cfg file, so the search must skip it.
        write("notes.txt", "name arrA wwn 600A0B80", 0);

        // cfg1 has age 1, which makes it the newest file that is both .cfg and matching.
        assertEquals("cfg1.cfg", SaveConfigUtils.getSavedCfgFile("600A0B80"));
        // No content matches this key, and the result is an empty string, not null.
        assertEquals("", SaveConfigUtils.getSavedCfgFile("600A0BFF"));

        // With false the three newest matching files stay; cfg4 and cfg5 are older and are
        // removed.
        SaveConfigUtils.deleteCfgFiles("arrA", false);
        assertEquals(Arrays.asList("cfg1.cfg", "cfg2.cfg", "cfg3.cfg", "notes.txt", "other.cfg"),
                Arrays.asList(files()));

        // With true every matching .cfg file goes; files that do not match and the .txt file stay.
        SaveConfigUtils.deleteCfgFiles("arrA", true);
        assertEquals(Arrays.asList("notes.txt", "other.cfg"), Arrays.asList(files()));
    }

    /** Files in the savecfg folder that this process holds open (from /proc/self/fd). */
    private List<String> openCfgFiles() throws Exception {
        // The real path is used because the temporary directory may sit behind a symlink, while
        // /proc shows resolved paths.
        String dir = cfgDir.toPath().toRealPath().toString();
        List<String> open = new ArrayList<String>();
        // Each entry in /proc/self/fd is a symlink to something the process holds open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // An entry can close between the listing and this read, which then throws; the
                // catch skips it.
                String target = Files.readSymbolicLink(fd.toPath()).toString();
                if (target.startsWith(dir)) {
                    open.add(target);
                }
            } catch (IOException closedMeanwhile) {
            }
        }
        return open;
    }

    @Test
    public void scanningClosesEveryFile() throws Exception {
        // Skips the test instead of failing it on systems without /proc.
        Assume.assumeTrue(new File("/proc/self/fd").isDirectory());
        for (int i = 1; i <= 4; i++) {
            write("cfg" + i + ".cfg", "name arrA", i);
        }
        // Runs a scan and a prune, and the check below expects neither to leave a file open.
        assertEquals("cfg1.cfg", SaveConfigUtils.getSavedCfgFile("arrA"));
        SaveConfigUtils.deleteCfgFiles("arrA", false);
        assertEquals(Collections.emptyList(), openCfgFiles());
    }
}
