/*
 * Represents one managed storage array, holding its metadata and its online and password state.
 * Feature services, password changes and config saves are delegated to a StorageDeviceWorker,
 * which setWorker must supply before most methods are used. Posted model events go into a bounded
 * buffer of recent events with increasing sequence numbers, read back with getModelEvents. While
 * auto-save is on, a timer checks that buffer every five seconds. An update that touches
 * configuration fields, adds or removes objects, or changes the volume tree schedules a delayed
 * save; each further such change restarts the delay, and after saving, older .cfg files are
 * pruned.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.events.HeartbeatStatusChangeEvent;
import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.PasswordChangeEvent;
import com.dalritra.devicemgt.events.VolumeTreeEvent;
import com.dalritra.devicemgt.exceptions.PlatformServiceUnavailableException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.StorageSystemStatus;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StorageDevice {

	private boolean online = false;
	/**
	 * Remembers the last reported state so setOnline posts a heartbeat event only on a change.
	 */
	private boolean previousOnline = false;

	private boolean passwordValid = true;
	private StorageDeviceWorker worker;

	private ArrayMetaData info;
	
	public final AtomicBoolean queuedForService = new AtomicBoolean(false);
	
	String name;
	
	private StoragePlatform platform;
	
	private boolean knownButNotSupported = false;
	
	/**
	 * Guards eventBuffer and nextEventSequenceNumber; postEvent and getModelEvents both hold it
	 * while touching them.
	 */
	final Object eventSyncOb = new Object();
	
	/**
	 * Capacity of eventBuffer, and also the gap beyond which getModelEvents reports that events
	 * were missed.
	 */
	private int eventBufferMaxSize = 100;
	
	/**
	 * Sequence number for the next posted event; it starts at 0 and only grows.
	 */
	long nextEventSequenceNumber = 0;
	
	final LinkedList<ModelEvent> eventBuffer = new LinkedList<ModelEvent>();
	
	/**
	 * The pending save task, kept so that a later triggering change can cancel it and restart the
	 * delay.
	 */
	TimerTask task;
	
	/**
	 * Delay before a triggered save runs, in milliseconds (240000 is four minutes); setTimerDelay
	 * takes seconds.
	 */
	private long saveTimerDelay = 240000;
	
	
	Timer eventCheckTimer = new Timer();
	static final int REFRESH_DELAY = 5000;
	/**
	 * Highest sequence number handled by doEventCheck; -1 means none yet, so the first check takes
	 * every buffered event.
	 */
	private long lastKnownSequence = -1;	
	
	/**
	 * Kept apart from eventCheckTimer because a Timer runs its tasks on one thread, and a save
	 * would otherwise hold up event checks.
	 */
	private Timer saveConfigTimer = new Timer();
	
	Logger debugLog;
	
	
	public StorageDevice(ArrayMetaData info, Logger debugLog) {
		this.info = info;
		this.debugLog = debugLog;
	}
	
	public StorageDevice(ArrayMetaData info) {
		this.info = info;
		debugLog = Logger.getAnonymousLogger();
	}

	public ArrayMetaData getInfo() {
		return info;
	}

	public void setInfo(ArrayMetaData info) {
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return info.getId();
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isPasswordValid() {
		return passwordValid;
	}

	/**
	 * Returns null until setWorker has been called, or when the worker lacks the service.
	 */
	@SuppressWarnings("unchecked")
	public <T extends FeatureService> T getService(Class<T> serviceInterface) {
		T ret;
		if(worker != null)
			ret = worker.getService(serviceInterface);
		else
			ret = null;
		return ret;
	}
	
	/**
	 * Needs a worker already set; throws instead of returning null when the service is missing.
	 */
	public <T extends FeatureService> T getExpectedService(Class<T> serviceInterface)  throws PlatformServiceUnavailableException {
		T service = worker.getService(serviceInterface);
		if (service == null) {
			throw new PlatformServiceUnavailableException("Platform worker " + worker.getClass() + " is missing required service " + serviceInterface.getName());
		}
		return service;
	}
	

	public void setWorker(StorageDeviceWorker worker) {
		this.worker = worker;
		worker.setStorageDevice(this);
	}
	
	/**
	 * Applies the auto-save flag stored in the metadata, which also schedules the first event
	 * check.
	 */
	public void startAutoSave()
	{
		this.setAutoSaveConfig(info.isSaveAutoConfigEnabled());
	}

	/**
	 * Posts a heartbeat event only when the state differs from the last one. Going online asks the
	 * hardware service for status and falls back to unknown if that query throws, so the worker
	 * must offer HardwareManagementService for that path.
	 */
	public void setOnline(boolean online) {
		this.online = online;
		if (online != previousOnline) {
			previousOnline = online;
			HeartbeatStatusChangeEvent sysEvent;
			if (!online) {
				sysEvent = new HeartbeatStatusChangeEvent(StorageSystemStatus.offline);
			} else {
				HardwareManagementService service = this.getService(HardwareManagementService.class);
				try {
					StorageSystemStatus status = service.getStatus();
					sysEvent = new HeartbeatStatusChangeEvent(status);
				} catch (SanModelException ex) {
					sysEvent = new HeartbeatStatusChangeEvent(StorageSystemStatus.unknown);
				}				
			}
			postEvent(sysEvent);
		}
	}

	public void setPasswordValid(boolean valid) {
		this.passwordValid = valid;
	}

	public String getDeviceType() {
		return worker.getDeviceType();
	}
	
	@Override
	public String toString() {
		return "Name:" + this.getName() + "  Id:" + this.getId() + "  Type:" + this.getDeviceType();
	}

	public void setPlatform(StoragePlatform plat) {
		this.platform = plat;
	}

	public StoragePlatform getPlatform() {
		return platform;
	}
	
	public boolean isKnownButNotSupported() {
		return knownButNotSupported;
	}

	public void setKnownButNotSupported(boolean knownButNotSupported) {
		this.knownButNotSupported = knownButNotSupported;
	}
	
	
	/**
	 * Informs the platform first, then the worker; if the platform call throws, the worker keeps
	 * its old password.
	 */
	public void changePassword(ArrayMetaData data) throws SanModelException
	{
		this.getPlatform().changedProxyPassword(data);
		this.worker.updatePassword(data.getPasswd());
	}

	
	public void updatePassword(String oldPwd, ArrayMetaData data) throws SanModelException
	{
		this.worker.updatePassword(oldPwd, data.getPasswd());
        verifyPassword(); 
	}
	
	/**
	 * The worker receives the current flag; a PasswordChangeEvent is posted only when the result
	 * differs from it, and the result is then stored.
	 */
	public boolean verifyPassword()
	{
		boolean result = worker.verifyPassword(passwordValid);
	    if (this.passwordValid != result) {	        	
	    	PasswordChangeEvent evt = new PasswordChangeEvent();
	    	evt.setPwdValidStatus(result);
	      	this.postEvent(evt);
	    }
	    setPasswordValid(result);
	    return result;
	}
	
	/**
	 * Stamps the device id and receive time outside the lock, then assigns the next sequence
	 * number and appends under it. When 100 events are already held, the oldest is dropped first,
	 * so the buffer keeps the latest 100.
	 */
	public void postEvent(ModelEvent evt) {
		evt.setInternalId(this.getId());
		evt.setRecievedTimestamp(new Date());
		synchronized (eventSyncOb) {
			evt.setSequenceNumber(nextEventSequenceNumber++);
			if (eventBuffer.size() == eventBufferMaxSize) {
				eventBuffer.remove();
			}
			eventBuffer.add(evt);
		}
	}


	@SuppressWarnings("unchecked")
	public List<ModelEvent> getModelEvents(long lastKnownSequence) {
		List ret = null;
		synchronized (eventSyncOb) {
			boolean missedEvent = false;
			if (lastKnownSequence >= 0) {
				long diff = nextEventSequenceNumber - lastKnownSequence;
				missedEvent = (diff > eventBufferMaxSize);
			}
			if (!missedEvent) {
				ret = new ArrayList();
				for (ModelEvent evt : eventBuffer) {
					if (evt.getSequenceNumber() > lastKnownSequence) {
						ret.add(evt);
					}
				}
			}
		}
		if (ret != null) Collections.sort(ret);
		return ret;
	}
	
	/**
	 * Schedules an event check even when disabling; that check finds auto-save off and does not
	 * reschedule.
	 */
	public void setAutoSaveConfig(boolean enable)
	{
		worker.setAutoSaveConfig(enable);
		kickEventCheckTimer();
	}

	
	/**
	 * Ignores updates to mirror pairs, volume copy pairs and the event log, and stops at the first
	 * event that triggers a save.
	 */
	private void handleSaveConfigEvents(List<ModelEvent> evtList)
	{
		if(worker.isAutoSaveCfgEnabled())
		{
			boolean startsave = false;
			for (ModelEvent e : evtList) {
				if (e instanceof ManagedObjectUpdateEvent) {
					ManagedObjectUpdateEvent evt = (ManagedObjectUpdateEvent) e;
					if (evt.getType() == ManagedObjectType.rvmpair || evt.getType() == ManagedObjectType.volcopypair || evt.getType() == ManagedObjectType.meleventlog) {
						continue;
					}
					// Overwritten for each event, but the loop breaks once it is true, so a later
					// false cannot clear it.
					startsave = SaveConfigUtils.comparePairs(evt.getUpdatedPairs(), evt.getUpdatedFields(), debugLog);
					if (startsave) {
						debugLog.log(Level.INFO, "Change event triggered start config save: " + evt.getType().toString());
						break;
					}
					if (evt.isPairsAddedOrDeleted()) {
						debugLog.log(Level.INFO, "Add or remove event triggered start config save: " + evt.getType().toString());
						startsave = true;
						break;
					}
				} else if (e instanceof VolumeTreeEvent) {
					debugLog.log(Level.INFO, "VolumeTreeEvent triggered start config save");
					startsave = true;
					break;
				}

			}
			// Each triggering check cancels any pending task and schedules a fresh one, so a save
			// runs only after saveTimerDelay passes with no further triggering change.
			if (startsave) {
			    if(task != null)
			    {
				    debugLog.log(Level.INFO, "SaveConfigTimer reset");
			    	task.cancel();
			    }
			    else
			    	debugLog.log(Level.INFO, "SaveConfigTimer started");
			    task = new TimerTask()
			    {

					@Override
					public void run() {
						debugLog.log(Level.INFO, "SaveConfigTimer fired");
						worker.saveConfig();
						// Prunes the .cfg files that contain the device name down to the newest
						// three after each automatic save.
						SaveConfigUtils.deleteCfgFiles(StorageDevice.this.getName(), false);
					}
			    	
			    };
			    saveConfigTimer.schedule(task, saveTimerDelay);
			}
			// Reached only while auto-save is on, so polling stops once it is turned off.
			kickEventCheckTimer();
		}
	}
	
	public void saveConfig(Writer writer, boolean saveStorageArraySettings, boolean saveVolConfig, boolean saveLunMapping, boolean saveTopology)
	{
		this.worker.saveConfig(writer, saveStorageArraySettings, saveVolConfig, saveLunMapping, saveTopology);
	}
	
	public String getSaveConfigInfo()
	{
		return this.worker.getSaveConfigInfo();
	}
	
	/**
	 * Runs once after REFRESH_DELAY; the repeat comes from doEventCheck rescheduling through
	 * handleSaveConfigEvents.
	 */
	private void kickEventCheckTimer() {
		eventCheckTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				doEventCheck();
			}
		}, REFRESH_DELAY);
	}

	private void doEventCheck() {
		List<ModelEvent> events = getModelEvents(lastKnownSequence);
		// null means events were missed: start again from every buffered event.
		if (events == null) events = getModelEvents(-1);
		// Tracks the largest sequence number in the list; an empty list leaves lastKnownSequence
		// unchanged.
		long lastSeqInList = 0l;
		for (ModelEvent e : events) {
			if (e.getSequenceNumber() > lastSeqInList) {
				lastSeqInList = e.getSequenceNumber();
			}
		}
		if (!events.isEmpty()) {
			lastKnownSequence = lastSeqInList;
		}
		handleSaveConfigEvents(events);
	}
	
	/**
	 * Takes seconds, so 240 gives 240000 ms; only saves scheduled after this call use the new
	 * value.
	 */
	public void setTimerDelay(long time)
	{
		saveTimerDelay = time * 1000;
	}

	/**
	 * Stops both timer threads, dropping a pending save; the device is not used after this.
	 */
	void cancelTimers()
	{
		// A cancelled Timer cannot be scheduled again, so a later kickEventCheckTimer or save
		// scheduling would throw IllegalStateException.
		eventCheckTimer.cancel();
		saveConfigTimer.cancel();
	}
}
