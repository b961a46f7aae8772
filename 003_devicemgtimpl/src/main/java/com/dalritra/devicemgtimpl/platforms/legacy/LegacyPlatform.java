/*
 * Decides whether an array is handled here by fetching its SYMbol version and checking it against
 * a fixed list, and creates a LegacyStorageDevice worker for each array it accepts. init must run
 * first: it reads two properties, creates the shared refresh pool when automatic cache updates are
 * on, and fills the version list. Workers are kept in a map keyed by array id, so deinit and
 * removeDeviceFromPlatform can stop their polling.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.StoragePlatform;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolVersionFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Logger;

/**
 * Platform support for arrays running SYMbol.
 * The list of suppored SYMbol version is configured in the init method
 *
 */
public class LegacyPlatform implements StoragePlatform {
	private final List<byte[]> supportedVersionList=new ArrayList<byte[]>();
	Logger debugLog;
	ScheduledThreadPoolExecutor cacheRefreshPool;
	/**
	 * Guarded by its own monitor, since workers are added and looked up from different callers.
	 */
	final Map<String,LegacyStorageDevice> deviceMap=new HashMap<String, LegacyStorageDevice>();	
	int threadIdCounter=0;
	boolean autoCacheUpdate=true;

	@Override
	public void init(Properties props,Logger debugLog) {
		String tmp=props.getProperty("com.dalritra.aa.devicemgr.disableAutoCacheUpdate","false");
		// The property disables updates, so its value is inverted; a missing or non-"true" value
		// leaves updates on.
		autoCacheUpdate=!Boolean.parseBoolean(tmp);
		tmp=props.getProperty("com.dalritra.devicemgt.wwn.usecolons","false");
		// Sets a static flag, so it changes WWN formatting for every ByteUtils caller in the
		// process.
		ByteUtils.wwnUseColons=Boolean.parseBoolean(tmp);
		
		ThreadFactory poolThreadFactory=new ThreadFactory(){
			public Thread newThread(Runnable r) {
				return new Thread(r,"Legacy Refesh Thread "+threadIdCounter++);
			}
		};
		// With updates disabled the pool stays null. Each worker then schedules no poll and runs
		// requested refreshes on the calling thread.
		if(autoCacheUpdate) {
			// Twenty core threads, shared by the polls and refresh tasks of all workers made here.
			cacheRefreshPool=new ScheduledThreadPoolExecutor(20,poolThreadFactory);
		}
		this.debugLog=debugLog;
	
		supportedVersionList.add(new byte[]{07,35});
		supportedVersionList.add(new byte[]{07,50});
		supportedVersionList.add(new byte[]{07,60});
		supportedVersionList.add(new byte[]{07,70});
		supportedVersionList.add(new byte[]{07,75});
		supportedVersionList.add(new byte[]{07,77});
	}

	@Override
	public boolean isDeviceManagedByThisPlatform(ArrayMetaData info) {
		boolean ret;
		try {
			SymbolVersionFetcher fetcher=new SymbolVersionFetcher();
			byte[] version=fetcher.fetchVersion(info.getUrls());
			ret=SymbolVersionFetcher.isVersionSupported(version, supportedVersionList);
		}catch(Throwable t) {
			ret=false;
		}
		return ret;
	}

	/**
	 * Stops the polling of every device made here and shuts the refresh pool down.
	 */
	@Override
	public void deinit() {
		synchronized(deviceMap) {
			for (LegacyStorageDevice device : deviceMap.values()) {
				device.deinit();
			}
		}
		if(cacheRefreshPool!=null) {
			cacheRefreshPool.shutdown();
		}
	}

	@Override
	public StorageDeviceWorker makeDeviceWorker(ArrayMetaData info) throws SanModelException {
		// The worker connects and loads the full object graph in its constructor, so this blocks
		// on the array and throws if the array cannot be reached.
		LegacyStorageDevice ret=new LegacyStorageDevice(cacheRefreshPool,info,debugLog);
		synchronized(deviceMap) {
			// A second worker for the same id replaces the first in the map, and only the
			// replacement is then reached by deinit.
			deviceMap.put(info.getId(), ret);	
		} 
		return ret;
	}

	@Override
	public ArrayMetaData[] getKnownDevices() {
		return new ArrayMetaData[0];
	}

	@Override
	public void removeDeviceFromPlatform(ArrayMetaData data) {
			LegacyStorageDevice device;
			synchronized(deviceMap) {
				device=deviceMap.get(data.getId());
			}
			if (device!=null) {
				device.deinit();
			}
	}

	@Override
	public void changedProxyPassword(ArrayMetaData data)
			throws SanModelException {
	}



}
