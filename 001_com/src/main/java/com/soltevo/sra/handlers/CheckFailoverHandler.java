/*
 * Checks the target devices of a failover request against one array. It loads the array named in
 * the request and finds its default host group. For each requested volume WWN it then checks that
 * the volume is the target of a remote mirror pair and exists as a volume, and records one result
 * entry carrying an error, or a warning only in perResultNSink. Meanwhile it compares the sorted
 * LUN mappings with the default group, counting requested volumes that still lack a mapping there
 * and LUNs already mapped to it. Request-level problems go to nSink and per-device problems go to
 * perResultNSink.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Volume;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;
import com.vmware.srm.v2.request.FailoverParameters;
import com.vmware.srm.v2.request.TargetDeviceToFailover;
import com.vmware.srm.v2.response.FailoverResults;
import com.vmware.srm.v2.response.Identity;

import java.util.Collections;
import java.util.List;

/**
 * Checks the target devices of a failover request and reports a result for each of them.
 */
public class CheckFailoverHandler extends RequestHandler {
    /**
     * Returns false, so no write lock is requested for this check.
     */
    @Override
	public boolean requiresWriteLock() { return false; }
    
    @Override
	public void go() throws SanModelException {
        FailoverParameters params = getParams(FailoverParameters.class);
        // A null parameter object ends the request with no results element attached.
        if (params == null) return; 
        
        arrayWWN = params.getArrayId();
        // arrayWWN has to be assigned before this call, and arraySda is used only after it returns
        // true.
        if (!setupArrayAccess()) return;
        
        arrayName = arraySda.getName();
        FailoverParameters.TargetDevices targetDevices = params.getTargetDevices();
        
        // A missing TargetDevices element ends the request silently, with no notification and no
        // results.
        if (targetDevices == null) {
        	return;
        }
        List<TargetDeviceToFailover> listOfDevices = targetDevices.getTargetDevice();
        
        List<HostGroup> hostGroups = arraySda.getHostGroups();
        HostGroup defaultGroup = null;
        // The first host group flagged as default is used; any later default group is ignored.
        for (HostGroup hg : hostGroups)
        {
            if (hg.isDefaultGroup())
            {
                defaultGroup = hg;
                break;
            }
        }
        // Without a default group no device can be checked, so one request-level FW_STATE_ERROR is
        // raised and no per-device results are created.
        if (defaultGroup == null)
        {
            Notification n = new Notification(NotificationType.FW_STATE_ERROR);
            n.addArgument(ArgumentType.Command,  commandName);
            n.addArgument(ArgumentType.ArrayName,  arrayName);
            n.addArgument(ArgumentType.Activity, "no default group reported");
            nSink.add(n);
            return;
        }
        
        if (listOfDevices != null)
        {
        	FailoverResults resultsEntity = new FailoverResults();
        	response.setFailoverResults(resultsEntity);
            resultsEntity.setTargetDevices(new FailoverResults.TargetDevices());
            List<FailoverResults.TargetDevices.TargetDevice> results = resultsEntity.getTargetDevices().getTargetDevice();
            
			// Mappings are fetched and sorted once, then reused for every device and for the final
			// count.
			List<LunMapping> lunMappings = arraySda.getLunMappings(true);
			Collections.sort(lunMappings, new LunIdCompare());
            int totalNumberOfLunsNeeded = 0;
            for (TargetDeviceToFailover td : listOfDevices)
            {
                String tdVolWWN = td.getKey();
                RemoteMirrorPair rvmPair = arraySda.findRmPairWithThisVolumeAsTarget(tdVolWWN); 
                
                // Create the result objects and attach them to the response object.
                FailoverResults.TargetDevices.TargetDevice result = new FailoverResults.TargetDevices.TargetDevice();
                // The entry is added before any check, so every requested device gets a result
                // even when it ends in error.
                results.add(result);
                result.setId(tdVolWWN);
                Identity resultId = new Identity();
                resultId.setWwn(tdVolWWN);
                
                // A WWN that is not the target of any mirror pair is marked with
                // NOT_TARGET_VOLUME_ERROR and does not count toward the LUNs needed.
                if (rvmPair == null) {
                	Notification n = new Notification(NotificationType.NOT_TARGET_VOLUME_ERROR);
                	n.addArgument(ArgumentType.ArrayName, arrayName);
                	n.addArgument(ArgumentType.VolumeId, tdVolWWN);
                	perResultNSink.add(n);
                	result.setError(n.getEntity(elementFactory));
                	continue;
                }
                
                // Even if the pair is not in normal state, we allow the caller to pick up a warning if they want to look.
                if (rvmPair.getStatus() != MirrorStatus.normal) {
                	// The warning goes only to perResultNSink; the result gets no error and
                	// checking of this device continues.
                	Notification n = new Notification(NotificationType.UNEXPECTED_RVM_STATE);
                	n.addArgument(ArgumentType.MirrorState, rvmPair.getStatus().getStatusString());
                    n.addArgument(ArgumentType.ArrayName, arrayName);
                    n.addArgument(ArgumentType.VolumeName, rvmPair.getTarget().getName());
                    perResultNSink.add(n);
                }
                    
                Volume vol = arraySda.findVolumeByWwn(tdVolWWN);
                // A pair was found but the volume itself is missing, so this device ends in
                // VOLUME_NOT_FOUND and is not counted.
                if (vol == null)
                {
                	Notification n = new Notification(NotificationType.VOLUME_NOT_FOUND);
                	n.addArgument(ArgumentType.ArrayName, arrayName);
                	n.addArgument(ArgumentType.VolumeId, tdVolWWN);
                	perResultNSink.add(n);
                	result.setError(n.getEntity(elementFactory));
                	continue;
                }
                
                // Check if there are already SCSI mappings between this volume and the default initiator group.
                boolean foundAMapping = false;
                // A mapping counts only if it matches both the default group id and this volume's
                // id; a volume mapped only to another group still needs a LUN.
                for (LunMapping lm : lunMappings) {
                	if (lm.getTargetId().equals(defaultGroup.getId()) && lm.getVolumeId().equals(vol.getId())) {
                		foundAMapping = true;
                	}
                }
                // The count is raised once per requested entry, so a WWN listed twice without a
                // mapping adds 2.
                if (!foundAMapping) totalNumberOfLunsNeeded++;
            }
            
            // Count the LUNs currently mapped to the default group.
            int numberOfCurrentLuns = 0;
            // Counts every mapping to the default group, including volumes that were not in the
            // request.
            for (LunMapping lm : lunMappings) {
            	if (lm.getTargetId().equals(defaultGroup.getId())) {
            		numberOfCurrentLuns++;
            	}
            }
        }
    }
}
