/*
 * Declares the hardware queries a storage device worker can provide as a FeatureService: identity
 * (WWN, name, id bundle), drives, trays, controllers, storage ports, overall status, supported
 * premium features and their limits, and reads of MEL events. StorageDevice.setOnline calls
 * getStatus to build the heartbeat event it posts when a device comes online.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Controller;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.MelEvent;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.StorageDeviceIdBundle;
import com.dalritra.devicemgt.model.StorageSystemStatus;
import com.dalritra.devicemgt.model.Tray;

import java.util.List;

public interface HardwareManagementService extends FeatureService {

	String getWwn() throws SanModelException;
	
	String getName() throws SanModelException;

	List<DiskDrive> getDrives() throws SanModelException;

	List<Tray> getTrays() throws SanModelException;
		
	StorageSystemStatus getStatus()  throws SanModelException;

	List<Controller> getControllers() throws SanModelException;
	
	List<HbaPort> getStoragePorts() throws SanModelException;

	List<PremiumFeatureType> getSupportedFeatures() throws SanModelException;

	/**
	 * The three MEL event reads share the startSequence and maxCount pair of arguments.
	 */
	List<MelEvent> getMelEvents(long startSequence, int maxCount) throws SanModelException;
	
	List<MelEvent> getCriticalMelEvents(long startSequence, int maxCount, boolean includeUserEvents) throws SanModelException;
	
	List<MelEvent> getUniqueMelEvents(long startSequence, int maxCount) throws SanModelException;
	
	/**
	 * Along with getIdBundle, the only query here declared without SanModelException.
	 */
	int getAvailableEventCount();
	
	StorageDeviceIdBundle getIdBundle();
	
	int getPremiumFeatureMax(PremiumFeatureType featureType) throws SanModelException;
}
