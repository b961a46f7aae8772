/*
 * Ends a test failover by deleting the snapshot kept for each requested target device. go()
 * validates the request, binds the array and loads every existing snapshot once into a map by
 * name. Then, for each device, it checks that the device is a mirror target, derives the snapshot
 * name from the volume name with createSnapName, and deletes the matching snapshot. Each device
 * gets its own result, holding success plus any warnings, or an error. A missing snapshot is
 * recorded in perResultNSink rather than treated as a delete failure.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.Volume;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.log.Logger;
import com.vmware.srm.v2.request.TargetDevice;
import com.vmware.srm.v2.request.TargetDevices;
import com.vmware.srm.v2.request.TestFailoverStopParameters;
import com.vmware.srm.v2.response.Success;
import com.vmware.srm.v2.response.TargetDeviceStatus;
import com.vmware.srm.v2.response.TargetDeviceStatusResults;
import com.vmware.srm.v2.response.Warnings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestFailoverStopHandler extends RequestHandler {
    private final Logger log = Logger.getLogger();

    private static final String MODULE_NAME = TestFailoverStopHandler.class.getSimpleName();

    @Override
    public boolean requiresWriteLock() {
        return true;
    }

    /**
     * Execute stop testFailover.
     */

    @Override
    public void go() throws SanModelException {

        TestFailoverStopParameters params = getParams(TestFailoverStopParameters.class);
        if (params == null) {
            return;
        }

        // TargetDevices is required and must list at least one device; both cases give the same
        // COMMAND_ELEMENT error and no results element.
        TargetDevices targetDevices = params.getTargetDevices();
        if (targetDevices == null) {
            Notification n = new Notification(NotificationType.COMMAND_ELEMENT);
            n.addArgument(ArgumentType.ElementName, TargetDeviceStatusResults.TargetDevices.class.getSimpleName());
            nSink.add(n);
            return;
        }

        List<TargetDevice> listOfDevices = targetDevices.getTargetDevice();
        if (listOfDevices.size() == 0) {
            Notification n = new Notification(NotificationType.COMMAND_ELEMENT);
            n.addArgument(ArgumentType.ElementName, TargetDeviceStatusResults.TargetDevices.class.getSimpleName());
            nSink.add(n);
            return;
        }

        arrayWWN = params.getArrayId();
        if (! setupArrayAccess()) {
            return;
        }
        arrayName = arraySda.getName();

        // Snapshots are listed once per request, so each device's lookup is a map hit, and a
        // repeated name keeps the last snapshot listed. A failure in this listing propagates out
        // of go() as SanModelException, since it lies outside the per-device try.
        Map<String, Snapshot> snapsByName = new HashMap<String, Snapshot>();
        for (Snapshot snap : arraySda.getSnapshots()) {
            String name = snap.getName();
            snapsByName.put(name, snap);
        }

        TargetDeviceStatusResults resultElement = new TargetDeviceStatusResults();
        response.setTestFailoverStopResults(resultElement);
        resultElement.setTargetDevices(new TargetDeviceStatusResults.TargetDevices());
        List<TargetDeviceStatus> results = resultElement.getTargetDevices().getTargetDevice();

        for (TargetDevice td : listOfDevices) {
            // Cleared per device so that notifications from one device stay out of the next
            // device's result.
            perResultNSink.clear();
            TargetDeviceStatus result = new TargetDeviceStatus();
            results.add(result);
            String tdVolWWN = td.getKey();
            result.setKey(tdVolWWN);
            // vetVolumeId leaves its error in perResultNSink, where the first error is read for
            // this result.
            if (!vetVolumeId(tdVolWWN)) {
                result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
                continue;
            }

            String volumeName = null;
            try {
                RemoteMirrorPair rvmPair = findPairWithThisVolumeAsTarget(tdVolWWN);
                // A volume that is not a mirror target ends this device with
                // NOT_TARGET_VOLUME_WARNING set as its error, and no Success element.
                if (rvmPair == null) {
                    Notification err = new Notification(NotificationType.NOT_TARGET_VOLUME_WARNING);
                    err.addArgument(ArgumentType.ArrayName, arrayName);
                    err.addArgument(ArgumentType.VolumeId, tdVolWWN);
                    result.setError(err.getEntity(elementFactory));
                    perResultNSink.add(err);
                    continue;
                }

                volumeName = rvmPair.getTarget().getName();

                Volume vol = arraySda.findVolumeByWwn(tdVolWWN);
                // Uses the same createSnapName naming as test failover start, so the snapshot made
                // there for this target volume is found under the same name.
                String snapName = createSnapName(vol.getName());

                if (snapsByName.containsKey(snapName)) {
                    // deleteSnapshot signals failure by returning a notification rather than
                    // throwing; that notification becomes the device's error.
                    Notification err = arraySda.deleteSnapshot(snapsByName.get(snapName));
                    if (err != null) {
                        perResultNSink.add(err);
                        result.setError(err.getEntity(elementFactory));
                        continue;
                    } else {
                        log.info(String.format("Deleted Snapshot %s", snapName));
                    }
                } else {
                    // A missing snapshot is not a delete failure: NO_SNAP is added to
                    // perResultNSink and the device still gets Success.
                    Notification err = new Notification(NotificationType.NO_SNAP);
                    err.addArgument(ArgumentType.SnapName, snapName);
                    err.addArgument(ArgumentType.ArrayName, arrayName);
                    err.addArgument(ArgumentType.VolumeName, volumeName);
                    perResultNSink.add(err);
                }

                // Success is set before warnings are copied, and a Warnings element exists only
                // when there is at least one warning.
                boolean firstWarning = true;
                result.setSuccess(new Success());
                for (Notification warning : perResultNSink.getWarnings()) {
                    if (firstWarning) {
                        result.setWarnings(new Warnings());
                        firstWarning = false;
                    }
                    result.getWarnings().getWarning().add(warning.getEntity(elementFactory));
                }
                // And if there are not warnings, return null in this element
            } catch (SanModelException e) {
                // The error names the volume once the pair has been found; otherwise it falls back
                // to the WWN from the request.
                String name = (volumeName == null) ? tdVolWWN : volumeName;
                String context = String.format("start failover of array %s volume %s", arrayName, name);
                result.setError(new Notification(e, context).getEntity(elementFactory));
            }
        }
    }
}
