/*
 * Starts a test failover: for each requested target device it vets the volume, creates a snapshot
 * of it in the volume's storage pool, and records the snapshot's name and time. It then maps the
 * snapshot to the initiators of the device's access groups. go() drives the flow; makeSnapshot
 * relies on the vol, pool and snapName fields that vetVolumeForSnapshot fills, and leaves its
 * result in snap for the reporting step. Request-level errors go to nSink and end the request.
 * Each device gets its own result holding a snapshot and warnings, or an error, and processing
 * moves on to the next device.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Snapshot;
import com.soltevo.sra.SnapInfo;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.config.Key;
import com.soltevo.sra.log.Logger;
import com.sun.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;
import com.vmware.srm.v2.request.AccessGroup;
import com.vmware.srm.v2.request.AccessGroups;
import com.vmware.srm.v2.request.FailoverParameters;
import com.vmware.srm.v2.request.Initiator;
import com.vmware.srm.v2.request.TargetDeviceToFailover;
import com.vmware.srm.v2.request.TargetDeviceToFailoverBase;
import com.vmware.srm.v2.response.DeviceSnapshot;
import com.vmware.srm.v2.response.Identity;
import com.vmware.srm.v2.response.RecoveryPoint;
import com.vmware.srm.v2.response.TestFailoverResults;
import com.vmware.srm.v2.response.Warnings;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestFailoverStartHandler extends TestFailoverHandler {
    private final Logger log = Logger.getLogger();

    /**
     * Snapshot made for the current device; reset at the start of each makeSnapshot call.
     */
    private Snapshot snap;

    @Override
    public boolean requiresWriteLock() {
        return true;
    }

    /**
     * Starts a test failover: for each requested target device, vets the
     * volume, makes a snapshot of it, records the snapshot and maps it to
     * the initiators of the device's access groups.
     */
    @Override
    public void go() throws SanModelException {
        FailoverParameters params = getParams(FailoverParameters.class);
        if (params == null) {
            return;
        }

        // Breaking out of handleRequest or handleDevices ends go() just as a return does; the
        // labels mark which checks abort the whole request.
        handleRequest: {
            FailoverParameters.TargetDevices targetDevices = params.getTargetDevices();
            if (targetDevices == null) {
                Notification n = new Notification(NotificationType.COMMAND_ELEMENT);
                n.addArgument(ArgumentType.ElementName, FailoverParameters.TargetDevices.class.getSimpleName());
                nSink.add(n);
                break handleRequest;
            }

            // The device list is not checked for emptiness, so an empty list yields an empty
            // results element when the other checks pass.
            List<TargetDeviceToFailover> listOfDevices = targetDevices.getTargetDevice();
            arrayWWN = params.getArrayId();
            if (!setupArrayAccess()) {
                return;
            }
            arrayName = arraySda.getName();

            // Same config key as makeSnapshot's percent; here it sets the free-space threshold
            // that vetting applies.
            snapshotPercent = config.getInt(Key.SnapshotBasePct);

            // The results element is attached before getMappingInformation, so it is already in
            // the response if that call fails.
            TestFailoverResults resultsElement = new TestFailoverResults();
            response.setTestFailoverStartResults(resultsElement);
            resultsElement.setTargetDevices(new TestFailoverResults.TargetDevices());
            List<TestFailoverResults.TargetDevices.TargetDevice> results = resultsElement.getTargetDevices()
                    .getTargetDevice();

            if (!getMappingInformation()) {
                // We have filled in an error and can return without processing.
                return;
            }

            handleDevices: {

                // map the access group ids to their initiator ids
                // for quick lookup.
                Map<String, List<String>> accessGroupMap = new HashMap<String, List<String>>();
                // Access groups are required at request level; without them no device is
                // processed.
                AccessGroups accessGroups = params.getAccessGroups();

                if (accessGroups == null) {
                    Notification err = new Notification(NotificationType.COMMAND_ELEMENT);
                    err.addArgument(ArgumentType.ElementName, "AccessGroups");
                    nSink.add(err);
                    break handleDevices;
                }
                log.debug("Mapping initiator id groups:");
                // Each access group id maps to the ids of its initiators; a repeated group id
                // replaces the earlier list.
                for (AccessGroup accGrp : accessGroups.getAccessGroup()) {
                    String accessGroupId = accGrp.getId();

                    List<String> portIds = new ArrayList<String>();
                    for (Initiator i : accGrp.getInitiator()) {
                        portIds.add(i.getId());
                    }

                    accessGroupMap.put(accessGroupId, portIds);
                    log.debug(accessGroupId + " -> " + portIds);
                }

                nextDevice: for (TargetDeviceToFailover td : listOfDevices) {

                    // Cleared per device so that errors and warnings of one device don't appear in
                    // the next one's result.
                    perResultNSink.clear();

                    TestFailoverResults.TargetDevices.TargetDevice result = new TestFailoverResults.TargetDevices.TargetDevice();
                    // The result is added before any check, so every requested device gets an
                    // entry with its key, even when it fails.
                    results.add(result);

                    volWwn = td.getKey();
                    result.setKey(volWwn);

                    // vetVolumeId leaves its error in perResultNSink, which is why the first error
                    // is read from there.
                    if (!vetVolumeId(volWwn)) {
                        result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
                        continue nextDevice;
                    }

                    Notification error = vetVolumeForSnapshot();
                    if (error != null) {
                        perResultNSink.add(error);
                        result.setError(error.getEntity(elementFactory));
                        continue nextDevice;
                    }

                    // Note that the call already verified that the volume has sufficient space,
                    // and deposits a warning message so long as anything other than 'normal' is
                    // indicated for the mirror.
                    Notification err = makeSnapshot();
                    if (err != null) {
                        perResultNSink.add(err);
                        result.setError(err.getEntity(elementFactory));
                        continue nextDevice;
                    }

                    reportSnapshot: {
                        // The time reported and stored below is the snapshot's creation time from
                        // the array, not the local clock. makeSnapshot returns an error whenever
                        // snap is null, so snap is set here.
                        GregorianCalendar snapTime = new GregorianCalendar();
                        snapTime.setTimeInMillis(snap.getCreateTime().getTime());
                        if (snap == null)
                            break reportSnapshot;
                        DeviceSnapshot snapElement = new DeviceSnapshot();
                        // One WWN serves as the snapshot element id, its identity WWN and the
                        // recovery point id.
                        String snapWWN = snap.getWwn();
                        snapElement.setId(snapWWN);
                        Identity id = new Identity();
                        snapElement.setIdentity(id);
                        id.setWwn(snapWWN);

                        RecoveryPoint rpEntity = new RecoveryPoint();
                        snapElement.setRecoveryPoint(rpEntity);
                        rpEntity.setId(snapWWN);
                        rpEntity.setName(snapName);
                        rpEntity.setTime(new XMLGregorianCalendarImpl(snapTime));
                        SnapInfo snapInfo = new SnapInfo(snapName, snapTime.getTimeInMillis());
                        // Name and creation time are persisted under the array and volume WWNs;
                        // the call receives perResultNSink, so anything it adds there is seen by
                        // the hasError check below.
                        sradb.persistSnapInfo(perResultNSink, snapInfo, arrayWWN, volWwn);

                        List<String> initiatorIds = new ArrayList<String>();

                        List<TargetDeviceToFailoverBase.AccessGroups.AccessGroup> aGrps = td.getAccessGroups()
                                .getAccessGroup();

                        // Initiators from every access group the device names are pooled, so an
                        // initiator in two groups appears twice.
                        for (TargetDeviceToFailoverBase.AccessGroups.AccessGroup aGrp : aGrps) {

                            String aGrpId = aGrp.getId();
                            // An id missing from the request's AccessGroups fails the device
                            // before any mapping; the snapshot already made and persisted stays on
                            // the array.
                            if (accessGroupMap.containsKey(aGrpId)) {
                                initiatorIds.addAll(accessGroupMap.get(aGrpId));
                            } else {
                                // the device references an access group not in the request
                                Notification e = new Notification(NotificationType.COMMAND_ELEMENT);
                                e.addArgument(ArgumentType.ElementName, "TargetDevice\\AccessGroups\\AccessGroup:"
                                        + aGrpId);
                                result.setError(e.getEntity(elementFactory));
                                perResultNSink.add(e);
                                continue nextDevice;
                            }
                        }

                        // Mapping problems land in perResultNSink; a single error there makes the
                        // device an error result, otherwise the snapshot is reported.
                        mapToPorts(perResultNSink, snapWWN, initiatorIds, arrayDM);

                        if (perResultNSink.hasError()) {
                            result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
                        } else {
                            result.setSnapshot(snapElement);

                            // The Warnings element is created only on the first warning, so a
                            // device with none has no Warnings element.
                            boolean firstWarning = true;
                            for (Notification w : perResultNSink.getWarnings()) {
                                if (firstWarning) {
                                    result.setWarnings(new Warnings());
                                    firstWarning = false;
                                }
                                result.getWarnings().getWarning().add(w.getEntity(elementFactory));
                            }
                        }
                    }
                } // nextDevice
            } // handleDevices
        } // handleRequest
    }

    /**
     * Make request to storage device to create a snapshot of specified
     * volume using hardcoded parameters.
     * 
     * @return an error notification, or null if the snapshot was created
     */
    private Notification makeSnapshot() {
        String repoName = snapName + REPO_SUFFIX;
        // The percent passed to the array comes from the same config key as snapshotPercent.
        long percent = config.getInt(Key.SnapshotBasePct);
        // Reset so that a snapshot from the previous device is never reported for this one.
        snap = null;
        try {
            snap = arraySda.makeSnapshot(vol, snapName, repoName, percent, pool);
        } catch (SanModelException ex) {
            // The exception becomes the returned error, with the snapshot name as context.
            Notification error = new Notification(ex, String.format("making snapshot %s", snapName));

            if (snap != null) {
                // clean up the partially created snapshot
                error = arraySda.deleteSnapshot(snap);
            }
            return error;
        }
        // A null snapshot without an exception is also a failure, reported as NULL_SNAP, so go()
        // reaches the reporting step only with snap set.
        if (snap == null) {
            Notification error = new Notification(NotificationType.NULL_SNAP);
            error.addArgument(ArgumentType.SnapName, snapName);
            error.addArgument(ArgumentType.ArrayName, arrayName);
            error.addArgument(ArgumentType.VolumeName, vol.getName());
            return error;
        }
        log.info(String.format("Created Snapshot %s on array %s", snapName, arrayName));
        return null;
    }

}
