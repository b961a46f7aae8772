/*
 * Represents one array reached over SYMbol. On construction it connects, loads the full object
 * graph into an ObjectBundleCache2 and builds the feature services that share that cache;
 * getService hands them out by interface. The cache is kept current two ways: a poll every 30
 * seconds refreshes when the array's MEL ending sequence number moves, and services call
 * requestAndWaitForUpdate after a change to block until a refresh has run. Each refresh replaces
 * the cached graph, derives model events by comparing the old and new graphs, posts them to the
 * StorageDevice given through setStorageDevice, and releases the waiting tokens. Refresh
 * statistics are exposed through a platform MBean.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.BasicDeviceService;
import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.FeatureService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.HostManagementService;
import com.dalritra.devicemgt.LunManagementService;
import com.dalritra.devicemgt.SaveConfigUtils;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.VolumeTreeEvent;
import com.dalritra.devicemgt.exceptions.DataConnectionException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.FTSymbolCall;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.ManagementPath;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import devmgr.versioned.symbol.MelEntryList;
import devmgr.versioned.symbol.ObjectBundle;

import java.io.FileWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class LegacyStorageDevice implements StorageDeviceWorker, LegacyStorageDeviceMBean {
	private String id;
	SymClientFactory client;
	private HardwareService hardware;
	private VolumeService volumeService;
	private ArrayMetaData info;
	private Logger debugLog;
	private HostManagementService hostManagementService; 
	private LunManagementService lunManagementService;
	private LegacyCopyServiceService copyService;
	private PremiumFeatureService premService;
	private ObjectBundleCache2 objectBundleCache;
	/**
	 * Tokens of callers waiting for a refresh. They are guarded by their own monitor, separate
	 * from refreshSyncOb, so requests can be queued while a refresh is running.
	 */
	private final Queue<RefreshRequestToken> refreshRequestTokens = new LinkedList<RefreshRequestToken>();
	private static final int MAX_REFRESH_QUEUE = 100;
	ScheduledThreadPoolExecutor refreshThreadService;
	private boolean ownsRefreshThreadService;
	private final AtomicBoolean refreshRunning=new AtomicBoolean(false);
	/**
	 * Held for a whole refresh, so at most one fetch-and-compare runs at a time for this array,
	 * whether it was started by the poll, a request or forceRefresh.
	 */
	private final Object refreshSyncOb = new Object();
	StorageDevice device;
	Runnable scheduledRunnable;
	ScheduledFuture<?> scheduledPoll;
	/**
	 * Counts threads blocked in requestAndWaitForUpdate, for the MBean.
	 */
	AtomicInteger currentWaitingThreadCount = new AtomicInteger();
	AtomicLong lastCacheRefreshTime = new AtomicLong();
	AtomicLong lastCacheRefreshDuration = new AtomicLong();
	private boolean saveEnabled;

	public LegacyStorageDevice(ArrayMetaData info,Logger debugLog) throws SanModelException {
		// Standalone use gets its own single-thread pool, so polling and refreshes still run off
		// the caller's thread. deinit shuts it down.
		this(new ScheduledThreadPoolExecutor(1),info,debugLog);
		// Set only here. A pool passed in by the platform is shared, and deinit leaves it running.
		ownsRefreshThreadService=true;
	}
	/**
	 * Last MEL ending sequence number for which a refresh succeeded. Starting at 0 makes the first
	 * poll refresh unless the array reports 0.
	 */
	long lastEndingMelSequenceNumber=0;
	public LegacyStorageDevice(ScheduledThreadPoolExecutor refreshThreadService,ArrayMetaData info,Logger debugLog) throws SanModelException {
		this.debugLog=debugLog;
		this.id=info.getId();
		this.info=info;
		// Runs before the pool is stored and the poll is scheduled. The first graph is therefore
		// loaded synchronously, and a connection failure throws out of the constructor with no
		// poll started.
		makeConnection();
		this.refreshThreadService=refreshThreadService;
		initMBean(info);
		scheduledRunnable=new Runnable() {

			public void run() {
				try{
					pollForRefresh();
				}catch(Throwable e) {
					debugLog.log(Level.INFO, "Error on refresh poll "+id, e);
				}
			}
		};
		if(refreshThreadService!=null) {
			// First poll after 30 seconds, then 30 seconds after each poll finishes, so polls
			// never overlap.
			scheduledPoll=refreshThreadService.scheduleWithFixedDelay(scheduledRunnable,30, 30, TimeUnit.SECONDS);
		}
		
	}
	private void pollForRefresh() {
		FTSymbolCall<Long> call=new FTSymbolCall<Long>(client) {
			@Override
			public Long doWork() throws Exception {
				return ftclient.getMelExtent().getEndingSeqNum();
			}
		};
		try {
			long currentEnd=call.doCall();
			// A new ending sequence number means new MEL entries, and that triggers a refresh. The
			// number is stored only when the refresh succeeds, so a failed refresh is retried on
			// the next poll even if no further entries arrive.
			if(lastEndingMelSequenceNumber!=currentEnd) {
				if(doObjectGraphRefresh()) {
					lastEndingMelSequenceNumber=currentEnd;
				}
			}
		}catch(Exception e) {
			debugLog.log(Level.INFO, "Error refreshing "+id, e);
		}
	}
	public void validatePassword() throws SanModelException {
		FTSymbolCall call=new FTSymbolCall(client) {
			@Override
			public Object doWork() throws Exception {
				// A failed validation becomes an exception, which verifyPassword maps to false.
				SymbolHelperFunctions.throwTranslatedException(ftclient.validatePassword());
				return null;
			}
		};
		call.doCall();
	}
	
	private void initMBean(ArrayMetaData info) {
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            // Named after the first address, so a second device with the same first address takes
            // over the registration.
            ObjectName name = new ObjectName("com.dalritra.devcemgt:type=LegacyStorageDevice_"+info.getUrls().get(0));
            // Unregistering first lets a recreated device replace an existing registration instead
            // of failing. Any error here is dropped, and the device then works without the MBean.
            try {
            	server.unregisterMBean(name);
			} catch (Throwable e) {
			}
            server.registerMBean(this, name);
        } catch (Throwable ex) {
        }
	}
	void deinit() {
		if(scheduledPoll!=null) {
			// Passing false lets a poll already in progress finish rather than interrupting it.
			scheduledPoll.cancel(false);
		}
		if(ownsRefreshThreadService) {
			refreshThreadService.shutdown();
		}
		hardware.melManager.stopped=true;
	}
	@Override
	public void setStorageDevice(StorageDevice device) {
		this.device=device;
	}
	private ObjectBundle fetchObjectGraph() throws SanModelException {
		try {
			FTSymbolCall<ObjectBundle> call=new FTSymbolCall<ObjectBundle>(client) {
				@Override
				public ObjectBundle doWork() throws Exception {
					return ftclient.getObjectGraph();
				}
			};
			return call.doCall();
		} catch (Exception e) {
			// Any failure of the call, including a transport error, is wrapped as
			// DataConnectionException.
			throw new DataConnectionException("Error fetching object graph "+e.getMessage(),e);
		}
	}

	private void makeConnection() throws SanModelException {
		String[] ips=new String[info.getUrls().size()];
		info.getUrls().toArray(ips);
		ManagementPath paths[]=ManagementPath.parseAddresses(ips, true);
		
		
		client=new SymClientFactory(paths) ;
		// The password is set before the first call because the initial graph fetch runs right
		// after.
		client.setPasswordToUse(this.getInfo().getPasswd());
		ObjectBundle graph=fetchObjectGraph();
		
		// Every service below gets this same cache instance, so a refresh here is seen by all of
		// them at once.
		objectBundleCache=new ObjectBundleCache2(graph,this.getInfo().getPasswd());
		hardware=new HardwareService(this,objectBundleCache,debugLog);
		volumeService=new VolumeService(this,objectBundleCache,debugLog);
		hostManagementService=new LegacyHostManagerService(this,objectBundleCache,debugLog);
		lunManagementService=new LegacyLunManagementService(this, objectBundleCache, debugLog);
		copyService=new LegacyCopyServiceService(this, objectBundleCache, debugLog);
		premService=new PremiumFeatureService(this, objectBundleCache, debugLog);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends FeatureService> T getService(Class<T> serviceInterface) {
		FeatureService ret;
		// Both HardwareManagementService and BasicDeviceService resolve to the hardware service;
		// an unknown interface gives null.
		if(serviceInterface.equals(HardwareManagementService.class))
			ret=hardware;
		else if (serviceInterface.equals(VolumeManagmentService.class)) 
			ret=volumeService;
		else if (serviceInterface.equals(BasicDeviceService.class)) 
			ret=hardware;
		else if (serviceInterface.equals(HostManagementService.class)) 
			ret=hostManagementService;
		else if (serviceInterface.equals(LunManagementService.class)) 
			ret=lunManagementService;
		else if (serviceInterface.equals(CopyServicesService.class)) 
			ret=copyService;
		else if (serviceInterface.equals(com.dalritra.devicemgt.PremiumFeatureService.class)) 
			ret=premService;
		else 
			ret=null;
		
		return (T)ret;
	}

	@Override
	public ArrayMetaData getInfo() {
		return info;
	}

	@Override
	public String getDeviceType() {
		return "Legacy";
	}
	@Override
	public void updatePassword(String passwd) {
		objectBundleCache.setPassword(passwd);
		client.setPasswordToUse(passwd);
	}
	@Override
	public void updatePassword(String oldPasswd, String newPasswd) {
		objectBundleCache.setPassword(newPasswd);
		client.setPasswordToUse(newPasswd);
	}
	@Override
	public boolean verifyPassword(boolean currentPwdState) {
		try {
			validatePassword();
			return true;
		}catch(SanModelException ex) {
			return false;
		}
	}

	private void processEvents(MelEntryList eventList) {
	}
	void requestCacheRefresh(RefreshRequestToken waitToken) {
		// The token is queued before the task is submitted, so at the latest the refresh that task
		// runs will release it. An earlier refresh that drains the queue first releases it sooner,
		// and the later task then refreshes with no token to release.
		synchronized(refreshRequestTokens) {
			refreshRequestTokens.add(waitToken);
		}
		Runnable run=new Runnable(){
			@Override
			public void run() {
				doObjectGraphRefresh();
			}
		};
		if(refreshThreadService!=null) {
			refreshThreadService.execute(run );
		} else {
			// Without a pool the refresh runs on the caller's thread, so the token is already
			// released when waitFor is reached.
			run.run();
		}
	}
	void requestAndWaitForUpdate() throws SanModelException {
		try {
			currentWaitingThreadCount.incrementAndGet();
			RefreshRequestToken token=new RefreshRequestToken();
			requestCacheRefresh(token);
			// A false result from waitFor is a timeout. Otherwise any error the refresh recorded
			// on the token is rethrown as the cause.
			if(!token.waitFor()) {
				throw new SanModelException("Timeout while updating cache");
			} else {
				if(token.getError()!=null) {
					throw new SanModelException("Error updating cache",token.getError());
				}
			}
		} catch (InterruptedException e) {
			throw new SanModelException("Interrupted while updating cache");
		} finally {
			currentWaitingThreadCount.decrementAndGet();
		}
	}
	
	private boolean doObjectGraphRefresh() {
		boolean ret=false;
		synchronized(refreshSyncOb) {
			refreshRunning.set(true);
			long t1=System.currentTimeMillis();
			Throwable refreshError=null; 
			try {
				RefreshRequestToken[] pendingTokens;
				synchronized(refreshRequestTokens) {
					// Only tokens queued before this point are released by this run; later ones
					// wait for the refresh their own request submitted.
					pendingTokens = new RefreshRequestToken[refreshRequestTokens.size()];
					refreshRequestTokens.toArray(pendingTokens);
					refreshRequestTokens.clear();
				}
				try{
					ObjectBundle newGraph=fetchObjectGraph();
					ObjectBundle oldGraph=objectBundleCache.getObjectBundle();
					objectBundleCache.setObjectBundle(newGraph);
					// Set once the new graph is in the cache. A later failure while deriving or
					// posting events still returns true, but the error is recorded on the tokens.
					ret=true;
	
					List<ModelEvent> events=new ArrayList<ModelEvent>();
					// With no old graph there is nothing to compare, so a refresh into an empty
					// cache posts no events.
					if(oldGraph!=null){ 
						events.addAll(hardware.checkForEvents(oldGraph,newGraph));
						
						events.addAll(copyService.checkForEvents(oldGraph,newGraph));
						
						events.addAll(volumeService.generateEvents(oldGraph,newGraph));
					}
					VolumeTreeEvent event=null;
					// Events are dropped when no StorageDevice has been set. At most one
					// VolumeTreeEvent is built, on the first update of a snapshot, volume or
					// storage pool, and it is posted after all the others; for example, three
					// volume updates give three update events followed by one tree event.
					for(ModelEvent e : events) {
						if(device!=null) {
							if(e instanceof ManagedObjectUpdateEvent) {
								if(event==null) {
									ManagedObjectUpdateEvent me=(ManagedObjectUpdateEvent)e;
									if(me.getType()== ManagedObjectType.snapshot
											|| me.getType()== ManagedObjectType.volume
											|| me.getType()== ManagedObjectType.storagepool) {
										event=new VolumeTreeEvent();
									}
								}
							}
							device.postEvent(e);
						}
					}
					if(device!=null && event!=null) {
						device.postEvent(event);
					}
				}catch(Throwable t) {
					refreshError=t;
					debugLog.log(Level.INFO, "Error refreshing cache", t);
				}
				// Every drained token is released, with a null error on success, so no waiter
				// stays blocked after a failed fetch.
				for(RefreshRequestToken token : pendingTokens) {
					token.setError(refreshError);
					token.release();
				}
				
			}catch(Throwable t) {
				debugLog.log(Level.INFO, "Error refreshing object chache", t);
			}finally {
				// Recorded in finally so the MBean statistics update even when the refresh fails.
				refreshRunning.set(false);
				long t2=System.currentTimeMillis();
				lastCacheRefreshDuration.set(t2-t1);
				lastCacheRefreshTime.set(t2);
			}
		}
		return ret;
	}



	HardwareService getHardwareService() {
		return hardware;
	}
	@Override
	public int getCurrentTokenCount() {
		int ret;
		synchronized(refreshRequestTokens) {
			ret=refreshRequestTokens.size();
		}
		return ret;
	}
	@Override
	public int getCurrentWaitThreadCount() {
		return currentWaitingThreadCount.get();
	}
	@Override
	public String getLastRefreshTime() {
		// Before the first refresh the stored time is 0, so this shows the start of the epoch.
		return new Date(lastCacheRefreshTime.get()).toLocaleString();
	}
	@Override
	public long getLastRefreshDuration() {	
		return lastCacheRefreshDuration.get();
	}
	@Override
	public boolean isCacheRefreshRunning() {
		return refreshRunning.get();
	}
	@Override
	public void forceRefresh() {
		// Runs on the caller's thread and also releases any tokens queued at that moment.
		doObjectGraphRefresh();
	}
	public void saveConfig(Writer writer,boolean saveStorageArraySettings,
			boolean saveVolConfig, boolean saveLunMapping, boolean saveTopology) {
		// Writes from the cached graph; nothing is fetched from the array first.
		SaveConfig saveHelper = new SaveConfig(this.client,
				objectBundleCache.getObjectBundle(), writer, debugLog);
		saveHelper.replicate(saveStorageArraySettings, saveVolConfig,
				saveLunMapping, saveTopology);
	}
	@Override
	public String getSaveConfigInfo() {
		String arrayWwn = ByteUtils.getHexString(objectBundleCache.getObjectBundle().getSa().getSaData().getSaId().getWorldWideName());

		return SaveConfigUtils.getSavedCfgFile(arrayWwn);
	}
	@Override
	public void setAutoSaveConfig(boolean enable) {
		// Requires setStorageDevice to have been called, since the file names come from the
		// device's name.
		String arrayname=device.getName();
		
		// True only when switching from disabled to enabled: with saveEnabled false and enable
		// true, a config is written and the array's older files are deleted. Every other case only
		// stores the flag.
		boolean save=!saveEnabled && (saveEnabled!=enable);

		if(save && enable) {
			this.saveEnabled=enable;
			saveConfig();
			SaveConfigUtils.deleteCfgFiles(arrayname,false);
		} else {
			this.saveEnabled=enable;
		}
	}
	@Override	
	public void saveConfig() {
		String arrayname = device.getName();
		String filename = SaveConfigUtils.getSaveCfgFileName(arrayname);
		// try-with-resources closes the file. Any failure, including one from the save itself, is
		// logged at SEVERE and not thrown.
		try (FileWriter writer = new FileWriter(filename)) {
			saveConfig(writer, true, true, true, true);
		} catch (Exception e) {
			debugLog.log(Level.SEVERE, "IOException "
					+ e.getLocalizedMessage());
		}
	}
	@Override
	public boolean isAutoSaveCfgEnabled() {
		return saveEnabled;
	}
	
}
