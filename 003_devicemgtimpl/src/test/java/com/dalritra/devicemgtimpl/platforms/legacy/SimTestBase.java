/*
 * Shared fixture for the legacy platform tests. Class setup starts the simulator from a path
 * relative to the working directory and connects devA and devB. Class teardown stops the
 * simulator. The helpers build metadata and platforms, and look volumes up by name.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import static org.junit.Assert.assertTrue;

import com.dalritra.devicemgt.BasicDeviceService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.Volume;

import arraysim.ArraySimulator;

import java.io.File;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts a fresh array simulator (stubs/arrays.properties) for each test class and connects to
 * both arrays the way StorageDeviceAccessor.init does.
 */
public abstract class SimTestBase {
	/**
	 * Compared as colon-separated upper-case strings, the form hardware services report.
	 */
	static final String WWN_A = "60:0D:A0:51:00:00:00:00:00:00:00:0A:00:00:00:00";
	static final String WWN_B = "60:0D:A0:51:00:00:00:00:00:00:00:0B:00:00:00:00";
	static final Logger LOG = Logger.getLogger("simtest");
	/**
	 * Static and set once per test class, so every test in a class shares these arrays and their
	 * state.
	 */
	static ArraySimulator sim;
	static StorageDevice devA;
	static StorageDevice devB;

	@BeforeClass
	public static void startArrays() throws Exception {
		LOG.setLevel(Level.WARNING);
		sim = ArraySimulator.start(new File("../stubs/arrays.properties"));
		devA = connect("127.0.0.11", "127.0.0.12", "passA");
		devB = connect("127.0.0.21", "127.0.0.22", "passB");
	}

	@AfterClass
	public static void stopArrays() {
		sim.stop();
	}

	/**
	 * The two addresses are added in the order given, then the password.
	 */
	public static ArrayMetaData meta(String ip1, String ip2, String password) {
		ArrayMetaData meta = new ArrayMetaData();
		meta.addUrl(ip1);
		meta.addUrl(ip2);
		meta.setPasswd(password);
		return meta;
	}

	/**
	 * Each call makes and initialises a separate platform with empty properties.
	 */
	static LegacyPlatform platform() {
		LegacyPlatform plat = new LegacyPlatform();
		plat.init(new Properties(), LOG);
		return plat;
	}

	/**
	 * Fails the calling test unless the platform claims the device and the password checks out.
	 * Only then does it attach the worker, the platform and the name read from the array.
	 */
	static StorageDevice connect(String ip1, String ip2, String password) throws Exception {
		ArrayMetaData meta = meta(ip1, ip2, password);
		StorageDevice dev = new StorageDevice(meta);
		LegacyPlatform plat = platform();
		assertTrue(plat.isDeviceManagedByThisPlatform(meta));
		StorageDeviceWorker worker = plat.makeDeviceWorker(meta);
		assertTrue(worker.verifyPassword(false));
		dev.setWorker(worker);
		dev.setPlatform(plat);
		dev.setName(dev.getService(BasicDeviceService.class).getName());
		dev.setOnline(true);
		return dev;
	}

	/**
	 * Returns the first volume with that exact name, or null. Callers use the result directly.
	 */
	static Volume volume(StorageDevice dev, String name) throws Exception {
		for (Volume v : dev.getService(VolumeManagmentService.class).getVolumes()) {
			if (v.getName().equals(name)) {
				return v;
			}
		}
		return null;
	}
}
