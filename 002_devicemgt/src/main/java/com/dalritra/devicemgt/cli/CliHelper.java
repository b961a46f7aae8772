/*
 * Sets up one shared JavaScript engine for the SAN command line. init prepares the storage device
 * manager, then builds the engine and exposes an ArrayManager to scripts under the name "mgr".
 * Scripts log in to an array by two addresses, list its volumes and pools, and create volumes,
 * with every result written to the CliOutput handed to init. init must run before getInstance, and
 * every ArrayManager call except login relies on the device that a successful login stores.
 */
package com.dalritra.devicemgt.cli;

import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;

import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class CliHelper {
	/**
	 * Lazily created singleton. Only the first init call builds it, so the output and logger
	 * passed to later calls are ignored.
	 */
	private static CliHelper instance;
	Logger debugLog;
	ScriptEngine engine;
	/**
	 * Localized label used as the prefix of the creation message in makeVolume.
	 */
	private String volStr=DeviceMgmtResourceBundle.getBundle().getString("volume");
	
	private CliHelper(Logger debug,CliOutput out){
		debugLog=debug;
		initEngine(out);
	}
	
	/**
	 * getEngineByName returns null when no engine is registered under "js", so this needs a
	 * JavaScript engine on the runtime.
	 */
	private void initEngine(CliOutput out){
		ScriptEngineManager mgr = new ScriptEngineManager();
		engine=mgr.getEngineByName("js");
		ArrayManager amgr=new ArrayManager(debugLog,out);
		Bindings bindings=engine.getBindings(ScriptContext.ENGINE_SCOPE);
		// Engine scope makes the manager a global, so script text such as mgr.printPools() reaches
		// it directly.
		bindings.put("mgr", amgr);
	}
	
	public static void init(CliOutput out, Logger debug) throws Exception{
		// The device manager is initialized before the helper is built, so scripts can reach it as
		// soon as the engine exists.
		if(instance==null){
			// The platform list is the manager's default (test,legacy); the registry file lives in a
			// fresh folder, so each CLI session starts with no devices.
			Properties props=new Properties();
			props.setProperty("vcenter.arraydata.dir", Files.createTempDirectory("sancli").toString());
			StorageDeviceManager.init(props, debug);
			instance=new CliHelper(debug,out);
		}
	}
	
	/**
	 * Throws IllegalStateException until init has completed once.
	 */
	public static CliHelper getInstance(){
		if(instance==null){
			throw new IllegalStateException("Must call init first");
		}
		return instance;
	}
	
	public ScriptEngine getEngine(){
		return engine;
	}
	
	/**
	 * Inner class that keeps one logged-in device per engine and reads volStr from the enclosing
	 * helper.
	 */
	public class ArrayManager{
		StorageDevice device;
		Logger debugLog;
		CliOutput out;
		
		
		public ArrayManager(Logger debugLog, CliOutput out){
			this.debugLog=debugLog;
			this.out=out;
		}
		

		/**
		 * Two-address form that forwards to the three-argument login.
		 */
		public void login(String ip1, String ip2){
			login(ip1,ip2,"");
		}
		
		public void login(String ip1, String ip2, String passwd){
			ArrayMetaData data=new ArrayMetaData();
			data.addUrl(ip1);
			data.addUrl(ip2);			
			data.setPasswd(passwd);
			try{
				// Replaces any previously stored device with the one just registered from both
				// addresses.
				device=StorageDeviceManager.getInstance().addDevice(data);
				out.out("Logged in");

			}catch(Throwable ex){
				
			}
		}

		/**
		 * Needs a prior successful login, because device is only set there. Afterwards the other
		 * calls need a new login.
		 */
		public void logout() throws SanModelException{
			StorageDeviceManager.getInstance().removeDevice(device.getId());
			device=null;
		}

		public void printVolumes() throws SanModelException{
			VolumeManagmentService volService=device.getService(VolumeManagmentService.class);
			List<Volume> vols=volService.getVolumes();
			for(Volume v:vols){
				out.out(v.getName()," ",v.getWwn()+" ",v.getTotalSizeInBytes());
			}
		}

		public void printPools() throws SanModelException{
			VolumeManagmentService volService=device.getService(VolumeManagmentService.class);
			List<StoragePool> pools=volService.getPools();
			for(StoragePool p:pools){
				out.out(p.getId(),",",p.getName(),",",p.getTotalRaidedSpace());
			}
		}

		
		/**
		 * Names run seedName_0 up to seedName_(count-1); with count 5 and seed "v" that gives v_0
		 * to v_4. A count of zero or less creates nothing but still reports done, and the first
		 * failing makeVolume stops the loop.
		 */
		public void bulkMakeVolumes(int count, String poolId, String seedName, String size) throws SanModelException {
			for(int i=0;i<count;i++){
				makeVolume(poolId, seedName+"_"+i, size);
			}
			out.out("Done with bulk");
		}

		public void makeVolume(String poolId, String name, String size) throws SanModelException{
			// size is a decimal count of gibibytes: "10" gives 10 × 1024³ = 10737418240 bytes.
			// Text that is not a number makes parseLong throw NumberFormatException.
			long bytes=Long.parseLong(size)*1024L*1024L*1024L;
			VolumeManagmentService volService=device.getService(VolumeManagmentService.class);
			volService.addVolume(poolId, name, bytes, 16);
			out.out(volStr+" Created"," ",name);
		}

	}
}
