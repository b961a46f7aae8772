package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.device.SyncId;
import com.vmware.srm.v2.request.QuerySyncById;
import com.vmware.srm.v2.request.QuerySyncStatusParameters;
import com.vmware.srm.v2.response.DeviceSync;
import com.vmware.srm.v2.response.DeviceSyncStatus;
import com.vmware.srm.v2.response.SyncResultById;
import com.vmware.srm.v2.response.SyncResults;

import java.math.BigInteger;
import java.util.List;

/**
 * This class implements logic for the QuerySyncStatus command.
 *
 */
public class QuerySyncStatusHandler extends SyncHandler
{
	/**
	 * getDevSync takes no arguments and reads the sync id from here; go() assigns it just before
	 * calling getSyncResult for each query.
	 */
	private QuerySyncById currentQuery;

	/**
	 * Is the writeLock required for this handler?
	 * 
	 * @return  true - write lock required, false - no writer lock required
	 */
	@Override
	public boolean requiresWriteLock()
	{
		return false;
	}

	/**
	 * Verify the arguments and acquire the array connection and invoke {@link SyncHandler#getSyncResult(String)} for 
	 * all mirror pairs requested.
	 *
	 * @throws SanModelException 
	 */
	@Override
	public void go() throws SanModelException
	{
		QuerySyncStatusParameters params = getParams(QuerySyncStatusParameters.class);
		if (params == null)
			return;

		arrayWWN = params.getArrayId();
		peerWWN = params.getPeerArrayId();

		if (!setupArrayAccess())
			return;

		List<QuerySyncById> queries = params.getSourceDevices().getSourceDevice();

		// An empty query list is reported as a single response-level error instead of per-device
		// results.
		if ((queries == null) || (queries.size() == 0))
		{
			Notification error = new Notification(NotificationType.CNX_PARAM_MISSING);
			error.addArgument(ArgumentType.CnxSpec, "Array");
			error.addArgument(ArgumentType.ParamName, "SourceDevices|TargetDevices");
			response.setSyncOnceResults(null);
			response.setError(error.getEntity(elementFactory));
		}
		else
		{
			SyncResults syncResults = new SyncResults();
			response.setQuerySyncStatusResults(syncResults);
			syncResults.setSourceDevices(new SyncResults.SourceDevices());
			List<SyncResultById> results = syncResults.getSourceDevices().getSourceDevice();

			for (QuerySyncById query : queries)
			{
				currentQuery = query;
				String volWWN = query.getId();
				results.add(getSyncResult(volWWN));
			}
		}
	}

	/**
	 * Check validity of the sync id of the current query and the overall state of the mirror pair. Problems are
	 * recorded as per-result notifications, so the other mirror pairs of the query are still handled.
	 * 
	 * @return  SRM DeviceSync containing percent completion and status information for the cached mirror pair, or
	 * 			null if the sync id could not be parsed or the pair is in a failed state.
	 */
	@Override
	protected DeviceSync getDevSync()
	{
		SyncId syncId = null;
		String syncIdString = currentQuery.getSyncId();
		try
		{
			syncId = new SyncId(syncIdString);
		}
		catch (Exception e)
		{
			Notification error = new Notification(e, "parsing sync id");
			perResultNSink.add(error);
			return null;
		}
		// A time mismatch only adds a warning; processing continues with the id as sent. Building
		// the expected id for the message advances syncSequenceNumber. With no sync time stored
		// (the sync is done and cleared) there is nothing to compare.
		if (syncTime != NO_ONGOING_SYNC && syncTime != syncId.time)
		{
			Notification n = new Notification(NotificationType.SYNC_ID_MISMATCH);
			n.addArgument(ArgumentType.ArrayName, arrayName);
			n.addArgument(ArgumentType.VolumeName, volName);
			n.addArgument(ArgumentType.SyncId, syncIdString);
			n.addArgument(ArgumentType.SyncId2, new SyncId(syncTime, syncSequenceNumber++).toString());
			perResultNSink.add(n);
		}

		// Statuses not named in this switch go straight on to building a result from
		// percentComplete.
		switch (baseStatus)
		{
			case normal:
			{
				// A normal base status means the sync is done, so the stored sync time for this
				// pair is cleared.
				sradb.clearSyncTime(arrayWWN, pairWWN);
				// A normal base volume means the sync is done; report and correct an inconsistent percentage.
				if (percentComplete != SYNC_DONE)
				{
					Notification warning = new Notification(NotificationType.PCT_COMPLETE_INCONSISTENCY);
					warning.addArgument(ArgumentType.ArrayName, arrayName);
					warning.addArgument(ArgumentType.VolumeName, volName);
					warning.addArgument(ArgumentType.TargetName, targetName);
					warning.addArgument(ArgumentType.Value, Integer.toString(percentComplete));
					perResultNSink.add(warning);
					percentComplete = SYNC_DONE;
				}
			}
				break;

			// These states end processing for this pair with an error and no DeviceSync.
			case failed:
			case unknown:
			case suspended:
			case unsynched:
			{
				Notification error = new Notification(NotificationType.SYNC_FAILURE);
				error.addArgument(ArgumentType.ArrayName, arrayName);
				error.addArgument(ArgumentType.VolumeName, volName);
				error.addArgument(ArgumentType.Status, baseStatus.getStatusString());
				perResultNSink.add(error);
				return null;
			}
		}

		DeviceSync devSync = new DeviceSync();
		// The id reported back is the parsed sync id re-serialized, not one built from the stored
		// sync time.
		devSync.setId(syncId.toString());
		devSync.setProgress(BigInteger.valueOf(percentComplete));

		// Since normal status forces percentComplete to 100, it always reports COMPLETE; other
		// statuses report IN_PROGRESS unless the percentage is exactly 100.
		if (percentComplete == SYNC_DONE)
			devSync.setStatus(DeviceSyncStatus.COMPLETE);
		else
			devSync.setStatus(DeviceSyncStatus.IN_PROGRESS);

		return devSync;
	}
}
