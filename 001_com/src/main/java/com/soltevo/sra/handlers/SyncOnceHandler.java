/*
 * Answers a one-time synchronization request: go() checks the request, binds the array and peer
 * ids, and then builds one sync result per listed source device through getSyncResult. getDevSync
 * turns the shared per-pair state (baseStatus, syncTime, percentComplete, syncSequenceNumber) into
 * the reported sync entry. It restarts the mirror when the pair is unsynched or suspended, and
 * persists the start time of a new sync so a later request can report it as ongoing. Request-level
 * problems go to nSink and stop processing; per-device problems go to perResultNSink.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.device.SyncId;
import com.vmware.srm.v2.request.SourceDevice;
import com.vmware.srm.v2.request.SourceDevices;
import com.vmware.srm.v2.request.SyncOnceParameters;
import com.vmware.srm.v2.request.TargetDevice;
import com.vmware.srm.v2.request.TargetDevices;
import com.vmware.srm.v2.response.DeviceSync;
import com.vmware.srm.v2.response.DeviceSyncStatus;
import com.vmware.srm.v2.response.SyncResults;

import java.math.BigInteger;
import java.util.List;

/**
 * Handles a request to perform a synchronization.
 */
public class SyncOnceHandler extends SyncHandler {

    @Override
    public boolean requiresWriteLock() {
        return false;
    }

    /**
     * Validates the request and adds a sync result for each requested
     * source device.
     * @throws SanModelException
     */
    @Override
    public void go() throws SanModelException {
        // A null result ends the request here, before any response element is set.
        SyncOnceParameters params = getParams(SyncOnceParameters.class);
        if (params == null) {
            return;
        }
        // Both ids are read before setupArrayAccess; when that call returns false the method stops
        // before a SyncOnceResults element is attached.
        arrayWWN = params.getArrayId();
        peerWWN = params.getPeerArrayId();
        if (! setupArrayAccess()) {
            return;
        }

        TargetDevices targetDevices = params.getTargetDevices();
        List<TargetDevice> requestedTgtDevs = null;
        if (targetDevices != null) {
            requestedTgtDevs = targetDevices.getTargetDevice();
        }
        // A TargetDevices element that is present but empty is accepted; only a non-empty list is
        // rejected, as a COMMAND_ELEMENT error naming the element.
        if ((targetDevices != null) && (requestedTgtDevs.size() > 0)) {
            // TargetDevices must not list any devices in a Sync Once request.
            Notification error = new Notification(NotificationType.COMMAND_ELEMENT);
            error.addArgument(ArgumentType.ElementName, targetDevices.getClass().getSimpleName());
            nSink.add(error);
            return;
        }

        SourceDevices sourceDevices = params.getSourceDevices();
        List<SourceDevice> requestedSrcDevs = null;
        if (sourceDevices != null) {
            requestedSrcDevs = sourceDevices.getSourceDevice();
        }
        // SourceDevices is required and must list at least one device; a missing element and an
        // empty list both give the same COMMAND_ELEMENT error and no results element.
        if ((sourceDevices == null) || requestedSrcDevs.size() == 0) {
            Notification error = new Notification(NotificationType.COMMAND_ELEMENT);
            error.addArgument(ArgumentType.ElementName, SourceDevices.class.getSimpleName());
            nSink.add(error);
            return;
        }
        // The results element is attached to the response before the loop, so every result added
        // to srcDevs ends up in the response.
        SyncResults syncResults = new SyncResults();
        response.setSyncOnceResults(syncResults);
        SyncResults.SourceDevices srcDevs = new SyncResults.SourceDevices();
        syncResults.setSourceDevices(srcDevs);

        // Results come out in request order, one per listed entry, so a device listed twice gets
        // two results.
        for(SourceDevice rsd: requestedSrcDevs) {
            String volWWN = rsd.getId();
            srcDevs.getSourceDevice().add(getSyncResult(volWWN));
        }
    }

    @Override
    /**
     * Starts or resumes synchronization of the current pair as needed
     * and builds the entity to push up into the result.
     * @return synchronization information, or null on error
     */
    protected DeviceSync getDevSync() {
        // set by the unsynched, suspended or synching cases, otherwise below
        SyncId syncId = null;

        // Worked case: synching with syncTime equal to NO_ONGOING_SYNC records the current time,
        // persists it for this array and pair, and sets percentComplete to SYNC_STARTING; the
        // block after the switch then builds the id from that time and the next sequence number.
        // The failed and unknown states, and a resync error, return null instead of an entry.
        switch (baseStatus) {
        case normal:
            // A pair in normal state has its persisted sync start time cleared, and its progress
            // is forced to SYNC_DONE below so the entry reports COMPLETE.
            sradb.clearSyncTime(arrayWWN, pairWWN);
            if (percentComplete != SYNC_DONE) { // Should not happen, but be safe
                Notification warning= new Notification(NotificationType.PCT_COMPLETE_INCONSISTENCY);
                warning.addArgument(ArgumentType.ArrayName, arrayName);
                warning.addArgument(ArgumentType.VolumeName, volName);
                warning.addArgument(ArgumentType.TargetName, targetName);
                warning.addArgument(ArgumentType.Value,
                                   Integer.toString(percentComplete));
                perResultNSink.add(warning);
                percentComplete = SYNC_DONE; // reset value
            }
            break;
        case unsynched:
        case suspended:
            // Restart the mirror (no need to check return other than error)
            Notification syncError = arraySda.resyncVolumeMirror(rvmInfo.getPair().getBase(),
                    rvmInfo.getPair().getTarget());
            // A resync failure ends this pair with no sync entry; the error stays in
            // perResultNSink.
            if (syncError != null) {
                perResultNSink.add(syncError);
                return null;
            }
            // A syncId built here is reused by the synching case, so a resumed sync reports both
            // PRIOR_SYNC_RESUMED and PRIOR_SYNC_IN_PROGRESS with the same id, consuming one
            // sequence number.
            if (syncTime != NO_ONGOING_SYNC) {
                // a prior sync was started; keep its time and warn about resumption
                syncId = new SyncId(syncTime, syncSequenceNumber++);
                Notification warning = new Notification(
                        NotificationType.PRIOR_SYNC_RESUMED);
                warning.addArgument(ArgumentType.SyncId, syncId.toString());
                warning.addArgument(ArgumentType.ArrayName, arrayName);
                warning.addArgument(ArgumentType.VolumeName, volName);
                warning.addArgument(ArgumentType.TargetName, targetName);
                perResultNSink.add(warning);
            }
            // fall through to resumed or newly started sync
        case synching:
            // Falling through with NO_ONGOING_SYNC after a successful resync starts a new sync
            // exactly as the synching case does.
            if (syncTime == NO_ONGOING_SYNC) {
                syncTime = System.currentTimeMillis();
                sradb.persistSyncTime(arrayWWN, pairWWN, syncTime);
                percentComplete = SYNC_STARTING;
            } else {
                if (syncId == null) {
                    // not already initialized by the paused case
                    syncId = new SyncId(syncTime, syncSequenceNumber++);
                }
                Notification warning = new Notification(NotificationType.PRIOR_SYNC_IN_PROGRESS);
                warning.addArgument(ArgumentType.SyncId, syncId.toString());
                perResultNSink.add(warning);
            }
            break; // continue with common processing
        case failed:
        case unknown:
            Notification error = new Notification(
                    NotificationType.SYNC_FAILURE);
            error.addArgument(ArgumentType.ArrayName, arrayName);
            error.addArgument(ArgumentType.VolumeName, volName);
            error.addArgument(ArgumentType.Status, baseStatus.getStatusString());
            perResultNSink.add(error);
            return null;
        default:
            // Undefined status for volume in mirror relationship; ignore.
            break;
        };
        // Only the normal and default paths and a newly started sync reach here with syncId null.
        // A time greater than zero gives a time-based id; otherwise only the sequence number is
        // used. Each id built consumes one sequence number through the post-increment.
        if (syncId == null) {
            if (syncTime > 0) {
                syncId = new SyncId(syncTime, syncSequenceNumber++);
            } else {
                syncId = new SyncId(syncSequenceNumber++);
            }
        }
        DeviceSync devSync = new DeviceSync();
        devSync.setId(syncId.toString());
        devSync.setProgress(BigInteger.valueOf(percentComplete));
        // Status follows progress alone: exactly SYNC_DONE gives COMPLETE and any other value
        // gives IN_PROGRESS.
        if (percentComplete == SYNC_DONE) {
            devSync.setStatus(DeviceSyncStatus.COMPLETE);
        } else {
            devSync.setStatus(DeviceSyncStatus.IN_PROGRESS);
        }
        return devSync;
    }
}
