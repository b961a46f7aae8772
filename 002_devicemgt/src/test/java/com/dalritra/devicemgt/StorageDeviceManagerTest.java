/*
 * Round-trips array records through the manager's XML file. It checks that every field survives
 * the trip and that the password is never written in plain text. It also checks that a plain
 * password is read back as written and that a missing file gives an empty map.
 */
package com.dalritra.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalritra.devicemgt.model.ArrayMetaData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Test;

public class StorageDeviceManagerTest {

    @Test
    public void arrayDataRoundTripKeepsFieldsAndEncodesPassword() throws Exception {
        File dir = Files.createTempDirectory("arraydata").toFile();
        Properties props = new Properties();
        // Keeps init from setting up any device platform, so only the file handling is tested.
        props.setProperty("platform.list", "none");
        // Keeps the manager's data files inside the temporary folder.
        props.setProperty("vcenter.arraydata.dir", dir.getPath());
        Logger log = Logger.getAnonymousLogger();
        log.setLevel(Level.WARNING);
        // Must run before getInstance below; deinit in the finally block undoes it.
        StorageDeviceManager.init(props, log);
        try {
            ArrayMetaData a = new ArrayMetaData();
            a.setId("a1");
            a.addUrl("127.0.0.11");
            a.addUrl("127.0.0.12");
            a.setPasswd("s3cret");
            a.setCity("Springfield");
            a.setUserId("admin");
            // Record a sets every optional field, while b leaves city unset and has an empty
            // password, so both the full and the sparse case are covered.
            a.setSaveAutoConfigEnabled(true);
            ArrayMetaData b = new ArrayMetaData();
            b.setId("b1");
            b.addUrl("127.0.0.21");
            b.setPasswd("");
            File file = new File(dir, "out.xml");
            StorageDeviceManager.getInstance().writeDataToFile(Arrays.asList(a, b), file);

            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // The clear password must not appear anywhere in the written text.
            assertFalse(text.contains("s3cret"));
            // The encrypted attribute carries VolumeUtils.version.
            assertTrue(text.contains("encrypted=\"" + VolumeUtils.version + "\""));

            // Static, so it can be called without going through the instance.
            Map<String, StorageDevice> map = StorageDeviceManager.loadDataFromFile(file);
            assertEquals(2, map.size());
            ArrayMetaData a2 = map.get("a1").getInfo();
            assertEquals(Arrays.asList("127.0.0.11", "127.0.0.12"), a2.getUrls());
            assertEquals("s3cret", a2.getPasswd());
            assertEquals("Springfield", a2.getCity());
            assertEquals("admin", a2.getUserId());
            assertTrue(a2.isSaveAutoConfigEnabled());
            ArrayMetaData b2 = map.get("b1").getInfo();
            // An empty password comes back as an empty string, not null.
            assertEquals("", b2.getPasswd());
            // A field never set comes back null, and the unset flag comes back false.
            assertNull(b2.getCity());
            assertFalse(b2.isSaveAutoConfigEnabled());
        } finally {
            // In finally so a failing assertion still leaves the manager torn down for other
            // tests.
            StorageDeviceManager.deinit();
        }
        // a password without the "encrypted" attribute is taken as written; a missing file is empty
        String plain = "<arrays><array id=\"x\"><password>plain</password></array></arrays>";
        // Runs after deinit, which shows that loading from a stream needs no live manager.
        Map<String, StorageDevice> map = StorageDeviceManager.loadDataFromFile(
                new ByteArrayInputStream(plain.getBytes(StandardCharsets.UTF_8)));
        assertEquals("plain", map.get("x").getInfo().getPasswd());
        // A file that does not exist gives an empty map instead of an exception.
        assertTrue(StorageDeviceManager.loadDataFromFile(new File(dir, "missing.xml")).isEmpty());
    }
}
