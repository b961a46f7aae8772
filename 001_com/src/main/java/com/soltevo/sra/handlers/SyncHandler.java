/*
 * Builds the per-volume result of a sync request. getSyncResult validates one volume WWN step by
 * step, fills the shared per-volume fields, then asks the subclass's getDevSync for the
 * DeviceSync. Notifications for the volume go through perResultNSink, which is cleared at the
 * start of each call, and the first error found becomes the result's error. It relies on
 * setupArrayAccess having set arraySda, arrayWWN and rvmInfoMap.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.model.MirrorStatus;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.device.RvmInfo;
import com.soltevo.sra.log.Logger;
import com.vmware.srm.v2.response.DeviceSync;
import com.vmware.srm.v2.response.SyncResultById;
import com.vmware.srm.v2.response.Warnings;

import java.util.List;

public abstract class SyncHandler extends RequestHandler {

    private final Logger log = Logger.getLogger();

    private static final String MP_STATUS_FMT = "Array %s Src %s Tgt %s pair status = %s";

    public static final long NO_ONGOING_SYNC = 0;
    public static final int SYNC_DONE = 100;
    public static final int SYNC_STARTING = 0;

    /**
     * Each getSyncResult call overwrites these fields, and getDevSync reads them; they describe
     * the current volume only once the checks before them have passed.
     */
    protected RvmInfo rvmInfo;
    protected String volName;
    protected String targetName;
    protected String pairWWN;
    protected int percentComplete;
    protected long syncTime;
    protected MirrorStatus baseStatus, targetStatus;
    protected int syncSequenceNumber = 1;

    //
    // Returns a SyncResult
    //
    protected SyncResultById getSyncResult(String volWWN) {
        // Clearing first keeps one volume's notifications out of the next volume's result.
        perResultNSink.clear();
        arrayName = arraySda.getName();

        SyncResultById syncResult = new SyncResultById();
        syncResult.setId(volWWN);

        // make sure that this is valid.
        if (!vetVolumeId(volWWN)) {
            // vetVolumeId posts a notification to perResultNSink on each false return, and the
            // first error among them becomes the result's error.
            syncResult.setError(perResultNSink.getFirstError().getEntity(
                    elementFactory));
            return syncResult;
        }

        // retreive our RVM Volume
        rvmInfo = rvmInfoMap.get(volWWN);
        // A WWN present on the array but missing from rvmInfoMap is reported as VOLUME_NOT_FOUND.
        if (rvmInfo == null) {
            Notification error = new Notification(
                    NotificationType.VOLUME_NOT_FOUND);
            error.addArgument(ArgumentType.ArrayName, arrayName);
            error.addArgument(ArgumentType.VolumeId, volWWN);
            syncResult.setError(error.getEntity(elementFactory));
            perResultNSink.add(error);
            return syncResult;
        }

        volName = rvmInfo.getVolume().getName(); // for errors
        if (rvmInfo.getPair() == null) {
            Notification error = new Notification(
                    NotificationType.NOT_IN_MIRROR_PAIR);
            error.addArgument(ArgumentType.ArrayName, arrayName);
            error.addArgument(ArgumentType.VolumeName, volName);
            error.addArgument(ArgumentType.VolumeId, volWWN);
            syncResult.setError(error.getEntity(elementFactory));
            perResultNSink.add(error);
            return syncResult;
        }

        targetName = rvmInfo.getPair().getTarget().getName();
        // The volume must be the pair's base; a target volume gets NOT_SOURCE_VOLUME.
        if (!rvmInfo.getPair().getBase().getId()
                .equals(rvmInfo.getVolume().getId())) {
            Notification error = new Notification(
                    NotificationType.NOT_SOURCE_VOLUME);
            error.addArgument(ArgumentType.ArrayName, arrayName);
            error.addArgument(ArgumentType.VolumeName, volName);
            error.addArgument(ArgumentType.VolumeId, volWWN);
            syncResult.setError(error.getEntity(elementFactory));
            perResultNSink.add(error);
            return syncResult;
        }

        // verify that on both sides states are same
        baseStatus = rvmInfo.getPair().getBaseStatus();
        targetStatus = rvmInfo.getPair().getTargetStatus();
        // Any difference between base and target status ends the check with RVM_STATUS_MISMATCH
        // naming both statuses.
        if (baseStatus != targetStatus) {
            Notification error = new Notification(
                    NotificationType.RVM_STATUS_MISMATCH);
            error.addArgument(ArgumentType.ArrayName, arrayName);
            error.addArgument(ArgumentType.VolumeName, volName);
            error.addArgument(ArgumentType.BaseStatus, baseStatus.name());
            error.addArgument(ArgumentType.TargetName, targetName);
            error.addArgument(ArgumentType.TargetStatus, targetStatus.name());
            syncResult.setError(error.getEntity(elementFactory));
            perResultNSink.add(error);
            return syncResult;
        }
        log.debug(String.format(MP_STATUS_FMT, arrayName, volName, targetName,
                baseStatus.getStatusString()));

        // investigate pair/ rvm state
        pairWWN = rvmInfo.getPair().getId();
        percentComplete = rvmInfo.getPercentComplete();
        // The stored sync time for this array and pair comes from sradb, and a lookup error
        // becomes the result's error.
        syncTime = sradb.retreiveSyncTime(arrayWWN, pairWWN, perResultNSink);
        if (perResultNSink.hasError()) {
            Notification err = perResultNSink.getFirstError();
            syncResult.setError(err.getEntity(elementFactory));
            return syncResult;
        }

        DeviceSync devSync = getDevSync();
        // getDevSync must post at least one error to perResultNSink when it returns null, because
        // the first one is taken without a check.
        if (devSync == null) {
            List<Notification> errors = perResultNSink.getErrors();
            Notification error = errors.get(0); // at least one
            perResultNSink.add(error);
            syncResult.setError(error.getEntity(elementFactory));
            assert (errors.size() == 1);
        } else {
            syncResult.setDeviceSync(devSync);
            // The Warnings element is created only when there is a warning, so a result without
            // warnings carries none.
            boolean firstWarning = true;
            for (Notification warning : perResultNSink.getWarnings()) {
                if (firstWarning) {
                    syncResult.setWarnings(new Warnings());
                    firstWarning = false;
                }
                syncResult.getWarnings().getWarning()
                        .add(warning.getEntity(elementFactory));
            }
        }
        return syncResult;
    }

    /**
     * Subclasses build the DeviceSync from the fields set above and return null on failure.
     */
    protected abstract DeviceSync getDevSync();

}
