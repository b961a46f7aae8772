/*
 * Answers checkTestFailoverStart by checking, for each target device in the request, whether its
 * volume can be used for a snapshot. TargetDevices is checked first, and only then is array access
 * set up and snapshotPercent read from config. Each device gets a status entry holding either an
 * error or a success plus its warnings. The inherited vetVolumeId and vetVolumeForSnapshot are
 * called only after volWwn, arrayName and snapshotPercent are set.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.config.Key;
import com.vmware.srm.v2.request.CheckFailoverParameters;
import com.vmware.srm.v2.request.TargetDevice;
import com.vmware.srm.v2.request.TargetDevices;
import com.vmware.srm.v2.response.Success;
import com.vmware.srm.v2.response.TargetDeviceStatus;
import com.vmware.srm.v2.response.TargetDeviceStatusResults;
import com.vmware.srm.v2.response.Warnings;

import java.util.List;

/**
 * This handler implements checkTestFailoverStart.
 */
public class CheckTestFailoverHandler extends TestFailoverHandler {
    
    @Override
	public boolean requiresWriteLock() { return false; }
    
    @Override
	public void go() throws SanModelException {
        // Prevent potential NPE.
        CheckFailoverParameters params = getParams(CheckFailoverParameters.class);
        if (params == null) return; 
        
        TargetDevices targetDevices = params.getTargetDevices();
        // A missing TargetDevices element is reported as a request-level COMMAND_ELEMENT
        // notification, before the array is contacted.
        if (targetDevices == null) {
            Notification n = new Notification(NotificationType.COMMAND_ELEMENT);
            n.addArgument(ArgumentType.ElementName, "TargetDevices");
            nSink.add(n);
            return;
        }
        List<TargetDevice> listOfDevices = targetDevices.getTargetDevice();
        
        arrayWWN = params.getArrayId();
        if (!setupArrayAccess()) return;
        
        arrayName = arraySda.getName();
        snapshotPercent = config.getInt(Key.SnapshotBasePct);
        
        // Iterate through the devices in the request. For each, check whether the
        // target volume can be used for a snapshot.
        TargetDeviceStatusResults resultsElement = new TargetDeviceStatusResults();
        response.setCheckTestFailoverStartResults(resultsElement);
        resultsElement.setTargetDevices(new TargetDeviceStatusResults.TargetDevices());
        List<TargetDeviceStatus> results = resultsElement.getTargetDevices().getTargetDevice();
        for (TargetDevice td : listOfDevices) {
        	// Cleared per device, so notifications from an earlier device never leak into this
        	// device's result.
        	perResultNSink.clear();
        	TargetDeviceStatus result = new TargetDeviceStatus();
        	results.add(result);
        	
        	volWwn = td.getKey();
        	result.setKey(td.getKey());
        	// On failure the error is read back from perResultNSink.getFirstError(), so it relies
        	// on vetVolumeId having added one there.
        	if (!vetVolumeId(volWwn)) {
            	result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
        		continue;
        	}
        	
        	// This check returns its error instead of adding it, so the handler adds it to the
        	// sink itself.
        	Notification error = vetVolumeForSnapshot();
        	if (error != null) {
        		perResultNSink.add(error);
        		result.setError(error.getEntity(elementFactory));
        		continue;
        	}
        	
        	result.setSuccess(new Success());
        	// The Warnings element is created only when the first warning appears, so a device
        	// with no warnings has none.
        	boolean firstWarning = true;
        	for (Notification warning : perResultNSink.getWarnings()) {
        		if (firstWarning) {
        			result.setWarnings(new Warnings());
        			firstWarning = false;
        		}
        		result.getWarnings().getWarning().add(warning.getEntity(elementFactory));
        	}
        }

    }

}
