package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Volume;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.device.RvmInfo;
import com.soltevo.sra.log.Logger;
import com.vmware.srm.v2.request.ConfigureReplicationParameters;
import com.vmware.srm.v2.request.ReplicationSettingsById;
import com.vmware.srm.v2.response.DeviceStatus;
import com.vmware.srm.v2.response.DeviceStatusResults;
import com.vmware.srm.v2.response.Success;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for certain replication handlers.  This allows for factoring
 * of the common logic into this class.
 */
public class ReplicationHandler extends MappingHandler
{
	private final Logger log = Logger.getLogger();
	
	/**
	 * Attempts allowed when forming a pair fails with a message starting "REMOTE INVALID CFG GEN";
	 * with a limit of 25, retryCount runs 0..24.
	 */
	public static final int MAX_CFGGEN_RETRIES = 25;
	
	// fields
	/** Are we configuring reverse replication (or restore)? */
	protected boolean reverse;

	/**
	 * A map of target disk volume WWN to replication settings, i.e.,
	 * array to array replication parameters, for that volume.
	 */
	protected Map<String, ReplicationSettings> repSettingsMap =
		new HashMap<String, ReplicationSettings>();
	
	public ReplicationHandler(boolean reverse)
	{
		this.reverse = reverse;
	}

	/**
	 * This handler modifies mirror pairs and mappings, so it needs the write lock.
	 */
	@Override
	public boolean requiresWriteLock() {
		return true;
	}
	
	@Override
	public void go()
		throws SanModelException
	{
		log.debug(this.getClass().getSimpleName() + ".go() starting");
		// The reverse flag also decides which response element gets the results and whether
		// initiators are mapped afterwards.
		String eleName = reverse ?
			"ReverseReplicationParameters" : "RestoreReplicationParameters";
		// extract the parameters element
		ConfigureReplicationParameters params = getParams(
			ConfigureReplicationParameters.class, eleName);
		if (params == null) {
			return;
		}
		
		// & from those parameters get the array WWNs
		arrayWWN = params.getArrayId();
		peerWWN = params.getPeerArrayId();
		
		if (!setupArrayAccess()){
			return;
		}
		
		if (!getMappingInformation()){
			return;
		}
		
		{
			// validate that the replication settings are present
			ConfigureReplicationParameters.Devices devsEntity =
				params.getDevices();
			// A missing or empty Devices list is reported once on the shared sink, and no
			// per-device results are built.
			if (devsEntity == null ||
				devsEntity.getDevice().size() == 0)
			{
				// Devices list is missing or empty
				Notification error = new Notification(NotificationType.COMMAND_ELEMENT);
				error.addArgument(ArgumentType.ElementName, "Devices");
				nSink.add(error);
				return;
			}
	
			// create the return element for the results
			DeviceStatusResults resultsEntity = new DeviceStatusResults();
			DeviceStatusResults.Devices devicesEntity =
				getResponseDevices(devsEntity);
			resultsEntity.setDevices(devicesEntity);
			
			// Per-device failures go to perResultNSink and the result entries, not nSink, so they
			// do not stop the results from being attached.
			if (!nSink.hasError())
			{
				if (reverse)
				{
					response.setReverseReplicationResults(resultsEntity);
				}
				else
				{
					response.setRestoreReplicationResults(resultsEntity);
				}
			}
		}
	}
	
	/**
	 * Reverses or forms the mirror pair for each requested device.
	 * @param devsEntity the devices to process
	 * @return the per-device results
	 */
	private DeviceStatusResults.Devices getResponseDevices(ConfigureReplicationParameters.Devices devsEntity)
	{
		// Create the collection to hold the per-device results.
		DeviceStatusResults.Devices ret = new DeviceStatusResults.Devices();
		List<DeviceStatus> results = ret.getDevice();
		
		// For each device, attempt to create/reverse the mirror pair and, if
		// this is not a reverse operation, map the original initiators.
		List<ReplicationSettingsById> devsToRestore =
					devsEntity.getDevice();
		
		// The label lets the catch blocks inside the nested branches skip straight to the next
		// device.
		volID:
		for (ReplicationSettingsById devToRestore : devsToRestore)
		{
			// For each device, we clear the per request error sink, set up a
			// results entity and add it to the results collection, get and
			// verify the ID, retrieve the replication information, set up
			// source and target volume and RvmInfo objects, retry the array
			// CfgGen-generation-mismatch loop (num retries limited to
			// MAX_CFGGEN_RETRIES), and then mapping initiators to the ports.
			
			perResultNSink.clear();
			// Adding the result before any validation gives one entry per requested device, in
			// request order, whether it succeeds or fails.
			DeviceStatus result = new DeviceStatus();
			results.add(result);
			
			String volWWN = devToRestore.getId();
			// A missing or blank Id fails only this device; the error goes on the result, not into
			// perResultNSink.
			if (volWWN == null ||
				volWWN.trim().isEmpty())
			{
				Notification error = new Notification(NotificationType.COMMAND_ELEMENT);
				error.addArgument(ArgumentType.ElementName, "Id");
				result.setError(error.getEntity(elementFactory));
				continue;
			}
			
			result.setId(volWWN);

			if (!vetVolumeId(volWWN))
			{
				result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
				continue;
			}
						
			// retreive the replication information for the volume
			RvmInfo rvmInfo = sradb.retreiveRvmInfo(
				perResultNSink, arrayWWN, volWWN);
			// The sink is checked before the null result, so a lookup failure reports its own
			// error rather than NO_REPLICATION_INFO.
			if (perResultNSink.hasError())
			{
				result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
				continue;
			}
			else if (rvmInfo == null)
			{
				// Error
				Notification n = new Notification(NotificationType.NO_REPLICATION_INFO);
				n.addArgument(ArgumentType.ArrayName, arrayName);
				n.addArgument(ArgumentType.VolumeId, volWWN);
				perResultNSink.add(n);
				result.setError(n.getEntity(elementFactory));
				continue;
			}
			
			/*
			 * Now we're going to try to create or restore (reverse/swap) the
			 * replica and return an alert on the first fatal exception; if,
			 * however, we get the inital mirror pair config out of sync error,
			 * we swallow that and retry it again a limited number of times.
			 */
			
			// set up source and target volumes
			String tgtWWN = rvmInfo.getRemVolWWN();
			log.debug("tgtWWN = " + tgtWWN);
			
			Volume source = null;
			try {
				source = arraySda.findVolumeByWwn(volWWN);
			} catch (Exception e) {
				String msg = String.format("retreiving source volume with ID %s from array %s",
						   				   volWWN, arrayName);
				Notification err = new Notification(e, msg);
				perResultNSink.add(err);
				result.setError(err.getEntity(elementFactory));
				continue volID;
			}
			
			if (source == null)
			{
				Notification err = new Notification(NotificationType.ERROR);
				String msg = String.format("Source volume with ID %s not found on array %s",
											volWWN, arrayName);
				err.addArgument(ArgumentType.Msg, msg);
				perResultNSink.add(err);
				result.setError(err.getEntity(elementFactory));
				continue volID;
			}
			
			Volume target;
			try {
				target = peerSda.findVolumeByWwn(tgtWWN);
			} catch (Exception e) {
				String msg = String.format("retreiving target volume with ID %s from array %s",
										   tgtWWN, peerName);
				Notification err = new Notification(e, msg);
				perResultNSink.add(err);
				result.setError(err.getEntity(elementFactory));
				continue volID;
			}
			
			if (target == null)
			{
				Notification err = new Notification(NotificationType.ERROR);
				String msg = String.format("Target volume with ID %s not found on array %s",
											tgtWWN, peerName);
				err.addArgument(ArgumentType.Msg, msg);
				perResultNSink.add(err);
				result.setError(err.getEntity(elementFactory));
				continue volID;
			}
			
			RemoteMirrorPair currentPair;

			// A volume that is currently a target has its pair reversed; otherwise a pair is
			// formed, or only a warning is given if the volume is already a source.
			currentPair = findPairWithThisVolumeAsTarget(volWWN);
			if (currentPair != null)
			{
				log.debug("found pair with current volume as target");
				
				// reverse existing pair
				try
				{
					// Read before reverseMirror; this former base is the volume unmapped from the
					// peer array afterwards.
					Volume volToUnmap = currentPair.getBase();
					// reverse
					arraySda.reverseMirror(source, target);
					
					if (perResultNSink.hasError())
					{
						result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
						continue volID;
					}
					
					log.debug("mirror pair based in " + volWWN + " reversed.");
					
					// Unmap the pair's former base volume from the peer array.
					unmap(perResultNSink, volToUnmap.getWwn(), peerSda);
					
					if (perResultNSink.hasError())
					{
						result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
						continue volID;
					}
				}
				catch(SanModelException sme)
				{
					Notification n = null;
					String smeMsg = sme.getMessage();
					// A message containing "ONLY LOCAL MIRROR DELETED" is downgraded to a warning,
					// and the device goes on to initiator mapping; any other exception fails the
					// device.
					if (!smeMsg.contains("ONLY LOCAL MIRROR DELETED"))
					{
						n = new Notification(sme, "reversing mirror pair");
						perResultNSink.add(n);
						result.setError(n.getEntity(elementFactory));
						continue volID;
					}
					else
					{
						n = new Notification(NotificationType.WARNING);
						n.addArgument(ArgumentType.Msg, smeMsg);	
						perResultNSink.add(n);
					}
				}
			}
			else
			{
				// check if there is already a mirror pair formed
				currentPair = findPairWithThisVolumeAsSource(volWWN);
				if (currentPair != null)
				{
					log.debug("found pair with current volume as source");
					Notification w = new Notification(NotificationType.WARNING);
					// A warning, not an error, so the device can still be reported as a success.
					w.addArgument(ArgumentType.Msg, String.format("Mirror pair already formed"));	
					perResultNSink.add(w);
				}
				else
				{
					log.debug("attempting to form mirror pair based in " + volWWN);
					// Create the new resp vol pair.
					// Loop for a limited number of retries if we're getting
					// errors that we think are transient.
					
					int retryCount = 0;
					boolean retry = true;
					
					// Each pass clears retry; only the CFG GEN mismatch sets it again, so a fatal
					// error or a success ends the loop after one pass.
					while (retry && (retryCount < MAX_CFGGEN_RETRIES))
					{
						retry = false;
						if (retryCount > 0)
						{
							log.warn(String.format(
								"Retry %d due to array CfgGen count mismatch.",
								retryCount));
						}
						try
						{
							// create the RemoteArrayData data struct
							// & set the peer array's password
							RemoteArrayData rdInfo = peerSda.getRemoteDataInfo();
							rdInfo.setPassword(peerSda.getMetaData().getPasswd());
							if (rdInfo.getPassword() == null){
								log.debug("rdInfo null password");
							} else {
								log.debug("rdInfo password set");
							}
							
							// strip the colons from the WWNs
							rdInfo.setWwn(rdInfo.getWwn().replace(":", ""));
							// Like the array WWN above, the remote node WWN is passed to
							// makeRvmPair without colons, e.g. "aa:bb" becomes "aabb".
							rdInfo.setRemoteNodeWwn(rdInfo.getRemoteNodeWwn().replace(":", ""));
							
							// create the mirror pair
							int writeMode = rvmInfo.getWriteMode().getNumber();
							int priority = rvmInfo.getPriority();
							boolean autoResync = rvmInfo.isAutoResync();
							// The write mode is passed as its numeric code from getNumber(), not
							// as the enum.
							arraySda.makeRvmPair(source, target, rdInfo,
												 priority, writeMode,
												 autoResync);
						}
						catch (Exception e)
						{
							String eMsg = e.getMessage();
							if (eMsg != null && eMsg.startsWith("REMOTE INVALID CFG GEN") && retryCount < MAX_CFGGEN_RETRIES - 1)
							{
								// We got an interim error?
								retry = true;
								retryCount++;
								// This unlabeled continue restarts the retry loop, not the device
								// loop.
								continue;
							}
							// We got a fatal error
							String fmt = "creating mirror pair src %s tgt %s";
							String msg = String.format(fmt, 
								   					   source.getName(), target.getName());
							Notification err = new Notification(e, msg);
							perResultNSink.add(err);
							result.setError(err.getEntity(elementFactory));
						}
					}
				}
			}
			
			// Initiators are mapped only when restoring, not when reversing; an empty initiator
			// list skips the mapping.
			if (!reverse)
			{
				List<String> initiatorIds = rvmInfo.getInitiatorIds();
				// map initiators to target
				if (initiatorIds.size() > 0)
				{
					mapToPorts(perResultNSink, volWWN, initiatorIds,
							   false, arrayDM);
					if (perResultNSink.hasError())
					{
						result.setError(perResultNSink.getFirstError().getEntity(elementFactory));
						continue;
					}
				}
			}
			
			// Warnings do not block success; only an error set on the result does.
			if (result.getError() == null)
			{
				result.setSuccess(new Success());
			}
			
		} // volID:
		
		return ret;
	}
}
