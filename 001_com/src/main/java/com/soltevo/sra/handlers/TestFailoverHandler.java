/*
 * Shared vetting for test failover: vetVolumeForSnapshot checks that the volume named by volWwn is
 * the target of a mirror pair, that its storage pool has room for a snapshot, and that no snapshot
 * with the derived name exists yet. It fills vol, pool and snapName as it goes, which a subclass
 * then uses to make the snapshot. For that reason, volWwn and snapshotPercent must be set before
 * the call. Problems that block the snapshot are returned, while conditions that only merit a
 * warning go straight to perResultNSink.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeStatus;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.log.Logger;

import java.util.List;

public abstract class TestFailoverHandler extends MappingHandler {
    private final Logger log = Logger.getLogger();

    public static final String MODULE_NAME = TestFailoverHandler.class.getSimpleName();

    /**
     * Storage pool of vol, set during vetting and available afterwards for the snapshot call.
     */
    protected StoragePool pool;
    /**
     * Percentage of the volume's total size that must be free in the pool; with 20, a
     * 1,000,000-byte volume needs 200,000 free bytes.
     */
    protected double snapshotPercent;
    protected Volume vol;
    private String volName;
    protected String snapName;
    /**
     * Input to vetVolumeForSnapshot: the WWN of the volume to check, set by the caller first.
     */
    protected String volWwn;

    /**
     * Vets the requested volume before a snapshot is made of it.
     *
     * @return an error notification, or null if the snapshot can be made
     */
    protected Notification vetVolumeForSnapshot() {

        // Only a volume on the target side of a mirror pair qualifies. This error is also added to
        // perResultNSink here, unlike the later errors, which are only returned.
        RemoteMirrorPair rvmPair = findPairWithThisVolumeAsTarget(volWwn);
        if (rvmPair == null) {
            Notification err = new Notification(NotificationType.NOT_TARGET_VOLUME_ERROR);
            err.addArgument(ArgumentType.ArrayName, arrayName);
            err.addArgument(ArgumentType.VolumeId, volWwn);
            perResultNSink.add(err); // so we don't make the snapshot
            return err;
        }

        vol = rvmPair.getTarget();
        volName = vol.getName();
        // A mirror that is not in normal state only adds a warning; vetting continues.
        MirrorStatus mirrorStatus = rvmPair.getStatus();
        if (mirrorStatus != MirrorStatus.normal) {
            Notification warning = new Notification(NotificationType.UNEXPECTED_SYNC_STATE);
            warning.addArgument(ArgumentType.ArrayName, arrayName);
            warning.addArgument(ArgumentType.VolumeName, volName);
            warning.addArgument(ArgumentType.SyncState, mirrorStatus.getStatusString());
            perResultNSink.add(warning);
        }

        try {
            pool = arraySda.findStoragePoolForVolume(vol);
        } catch (SanModelException e) {
            // Lookup failures are returned as a notification built from the exception rather than
            // thrown.
            return new Notification(e, "retreiving storage pool");
        }

        if (pool == null) {
            Notification error = new Notification(NotificationType.STORAGE_POOL_NOT_FOUND);
            error.addArgument(ArgumentType.ArrayName, arrayName);
            error.addArgument(ArgumentType.VolumeName, volName);
            return error;
        }

        // Free space is the pool's RAID capacity minus its used space. Because snapshotPercent is
        // a double, the product is computed in floating point and truncated by longValue:
        // 1,000,001 bytes at 20 gives 200,000.2, so 200,000 bytes are needed.
        long freeSpace = pool.getTotalRaidedSpace() - pool.getUsedSpace();
        // TODO: gather measurements of errors vs overhead over a range of
        // snapshot spaces for different types of volume I/O loads. This
        // will allow determining what we can set this at that will still
        // prevent issuing unneeded warnings
        Double neededFreeSpaceD = vol.getTotalSizeInBytes() * snapshotPercent / 100;
        long neededFreeSpace = neededFreeSpaceD.longValue();

        // Equality counts as enough; with 150,000 free against 200,000 needed, this returns
        // INSUFFICIENT_FREE_SPACE carrying both figures.
        boolean enough = (freeSpace >= neededFreeSpace);
        log.debug(String.format("free %d needed %d enough %b", freeSpace, neededFreeSpace, enough));
        if (!enough) {
            Notification error = new Notification(NotificationType.INSUFFICIENT_FREE_SPACE);
            error.addArgument(ArgumentType.ArrayName, arrayName);
            error.addArgument(ArgumentType.VolumeName, volName);
            error.addArgument(ArgumentType.Needed, Long.toString(neededFreeSpace));
            error.addArgument(ArgumentType.Actual, Long.toString(freeSpace));
            return error;
        }

        // As with the mirror state, an abnormal volume status only adds a warning.
        VolumeStatus volStatus = vol.getStatus();
        if (volStatus != VolumeStatus.normal) {
            Notification warning = new Notification(NotificationType.UNEXPECTED_VOLUME_STATUS);
            warning.addArgument(ArgumentType.ArrayName, arrayName);
            warning.addArgument(ArgumentType.VolumeName, volName);
            warning.addArgument(ArgumentType.Status, volStatus.name());
            perResultNSink.add(warning);
        }

        List<Snapshot> snaps;
        try {
            snaps = arraySda.getSnapshots();
        } catch (SanModelException e) {
            return new Notification(e, "getting existing snapshots");
        }

        // The name is derived from the target volume's name, and any existing snapshot holding
        // that exact name blocks a new one with PRIOR_SNAP.
        snapName = createSnapName(volName);
        // See whether we previously failed to clean up
        for (Snapshot s : snaps) {
            if (s.getName().equals(snapName)) {
                Notification err = new Notification(NotificationType.PRIOR_SNAP);
                err.addArgument(ArgumentType.SnapName, snapName);
                err.addArgument(ArgumentType.ArrayName, arrayName);
                err.addArgument(ArgumentType.VolumeName, volName);
                return err; // so we don't make the snapshot
            }
        }

        // Reaching here means vol, a non-null pool and snapName are all set for making the
        // snapshot.
        return null; /* if no error */
    }
}
