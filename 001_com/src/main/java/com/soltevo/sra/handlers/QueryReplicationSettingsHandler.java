/*
 * Answers the QueryReplicationSettings command: go() reads the array and peer ids, calls
 * setupArrayAccess(), loads the array's volumes once, then for each requested source device id
 * finds the volume by WWN, ignoring case, and the mirror pair that has it as source. Each
 * requested id yields exactly one ReplicationSettingsById entry, in request order. A lookup or
 * write mode failure puts an error on that entry and moves on to the next id. A success fills the
 * entry with a Custom block of named elements whose names are the public constants. The mirror
 * state never blocks the settings; it is only logged or added as a warning.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Volume;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.device.MirrorWriteMode;
import com.soltevo.sra.log.Logger;
import com.vmware.srm.v2.request.QueryReplicationSettingsParameters;
import com.vmware.srm.v2.request.SourceDevice;
import com.vmware.srm.v2.request.SourceDevices;
import com.vmware.srm.v2.response.Custom;
import com.vmware.srm.v2.response.ReplicationSettingsById;

import java.util.List;

import org.w3c.dom.Element;

/**
 * This class implements logic for the QueryReplicationSettings command.
 *
 */
public class QueryReplicationSettingsHandler extends RequestHandler
{
	/**
	 * Element names of the Custom settings block built in go(); each successful pair contributes
	 * one element per name, with the value as text, e.g. a priority of 3 becomes "3".
	 */
	public static final String PRIORITY = "Priority";
	public static final String WRITE_MODE = "WriteMode";
	public static final String AUTO_SYNC = "AutoSync";
	public static final String BASE_ARRAY = "BaseArray";
	public static final String BASE_ARRAY_CNX = "BaseArrayCnx";
	public static final String BASE_VOL_ID = "BaseVolID";
	public static final String BASE_VOL_NAME = "BaseVolName";
	public static final String REMOTE_ARRAY = "RemoteArray";
	public static final String REMOTE_VOL_ID = "RemoteVolumeID";
	public static final String REMOTE_VOL_NAME = "RemoteVolumeName";

	private final Logger log = Logger.getLogger();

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
	 * Look up each requested source volume and the mirror pair that has it as source, and report the pair's
	 * replication settings back to SRM.
	 * 
	 * @throws SanModelException 
	 */
	@Override
	public void go() throws SanModelException
	{
		QueryReplicationSettingsParameters params = getParams(QueryReplicationSettingsParameters.class);
		if (params == null)
			return;

		// Kept in inherited fields that the element values below reuse: arrayWWN as BaseArray and
		// peerWWN as RemoteArray.
		arrayWWN = params.getArrayId();
		peerWWN = params.getPeerArrayId();

		if (!setupArrayAccess())
			return;

		SourceDevices sourceDevices = params.getSourceDevices();
		// Without a SourceDevices element the command ends with a COMMAND_ELEMENT notification on
		// the shared sink and no ReplicationSettings in the response.
		if (sourceDevices == null)
		{
			Notification n = new Notification(NotificationType.COMMAND_ELEMENT);
			n.addArgument(ArgumentType.ElementName, SourceDevices.class.getSimpleName());
			nSink.add(n);
			return;
		}
		List<SourceDevice> requestedSourceDevices = sourceDevices.getSourceDevice();
		// Volumes are fetched once and searched linearly for each requested id, so n ids over m
		// volumes take up to n*m comparisons.
		List<Volume> volumes = arraySda.getVolumes(false);
		com.vmware.srm.v2.response.ReplicationSettings replicationSettings =
				new com.vmware.srm.v2.response.ReplicationSettings();
		response.setReplicationSettings(replicationSettings);
		replicationSettings.setSourceDevices(new com.vmware.srm.v2.response.ReplicationSettings.SourceDevices());
		List<ReplicationSettingsById> respSourceDevices = replicationSettings.getSourceDevices().getSourceDevice();

		for (SourceDevice requestedSourceDevice : requestedSourceDevices)
		{
			// Cleared at the start of each device so the per-result notifications refer only to
			// the current id.
			perResultNSink.clear();
			String requestedId = requestedSourceDevice.getId();

			ReplicationSettingsById repSettings = new ReplicationSettingsById();
			repSettings.setId(requestedId);
			// The entry is added before any check, so every requested id appears in the response,
			// carrying either an error or settings.
			respSourceDevices.add(repSettings);

			Volume volume = null;
			RemoteMirrorPair pair = null;

			for (Volume v : volumes)
				if (v.getWwn().equalsIgnoreCase(requestedId))
				{
					volume = v;
					break;
				}

			if (volume != null)
				pair = findPairWithThisVolumeAsSource(requestedId);

			// A volume that exists but is not the source of any mirror pair gets the same
			// VOLUME_NOT_FOUND error as an id matching no volume.
			if ((volume == null) || (pair == null))
			{
				Notification error = new Notification(NotificationType.VOLUME_NOT_FOUND);
				error.addArgument(ArgumentType.ArrayName, arrayName);
				error.addArgument(ArgumentType.VolumeId, requestedId);
				repSettings.setError(error.getEntity(elementFactory));
				perResultNSink.add(error);
				continue;
			}
			String vName = volume.getName();
			// Synching and suspended states are only logged; any other state besides normal
			// adds a warning for this volume.
			MirrorStatus mirrorStatus = volume.getMirrorStatus();
			String mStatusString = mirrorStatus.toString();
			switch (mirrorStatus)
			{
				case normal:
					break;
				case synching:
				case suspended:
					log.info(String.format("%s State for Volume %s on Array %s", mStatusString, vName, arrayName));
					break;
				default:
					Notification warning = new Notification(NotificationType.UNEXPECTED_RVM_STATE);
					warning.addArgument(ArgumentType.MirrorState, mStatusString);
					warning.addArgument(ArgumentType.ArrayName, arrayName);
					warning.addArgument(ArgumentType.VolumeName, vName);
					perResultNSink.add(warning);
					break;
			}
			// forNumber returns null for a write mode number it does not map; that pair gets an
			// UNSUPPORTED_MIRROR_WRITE_MODE error naming the raw number, and no settings.
			MirrorWriteMode writeMode = MirrorWriteMode.forNumber(pair.getWriteMode());
			if (writeMode == null)
			{
				Notification error = new Notification(NotificationType.UNSUPPORTED_MIRROR_WRITE_MODE);
				error.addArgument(ArgumentType.Value, Integer.toString(pair.getWriteMode()));
				error.addArgument(ArgumentType.ArrayName, arrayName);
				error.addArgument(ArgumentType.VolumeName, vName);
				repSettings.setError(error.getEntity(elementFactory));
				perResultNSink.add(error);
				continue;
			}

			repSettings.setReplicationSettings(new Custom());
			List<Element> elements = repSettings.getReplicationSettings().getAny();

			Volume target = pair.getTarget();
			Volume base = pair.getBase();
			elements.add(elementFactory.createElement(PRIORITY, Integer.toString(pair.getPriority())));
			elements.add(elementFactory.createElement(WRITE_MODE, writeMode.name()));
			// Written as the text "true" or "false" from the pair's auto-resync flag.
			elements.add(elementFactory.createElement(AUTO_SYNC, new Boolean(pair.isAutoResync()).toString()));
			elements.add(elementFactory.createElement(REMOTE_ARRAY, peerWWN));
			elements.add(elementFactory.createElement(REMOTE_VOL_ID, target.getWwn()));
			elements.add(elementFactory.createElement(REMOTE_VOL_NAME, target.getName()));
			elements.add(elementFactory.createElement(BASE_ARRAY, arrayWWN));
			// The base array's connection parameters are serialized into a single string element.
			elements.add(elementFactory.createElement(BASE_ARRAY_CNX, arraySda.getCnxParams().serialize()));
			elements.add(elementFactory.createElement(BASE_VOL_ID, base.getWwn()));
			elements.add(elementFactory.createElement(BASE_VOL_NAME, base.getName()));
		}
	}

}
