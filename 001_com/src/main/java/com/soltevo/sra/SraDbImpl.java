/*
 * Stores SRA state in a java.util.prefs tree rooted at the "sradb" child of the user node for
 * StorageReplicationAdapter's package. Each array gets a node named array_ plus its lowercased
 * WWN, holding the serialized connection parameters. Under it, pair_ nodes hold an initial sync
 * time, and vol_ nodes hold a promoted flag plus rvminfo and snapshot child nodes. Writers create
 * missing nodes through node(), while readers check that nodes exist first and report
 * backing-store failures to the caller's NotificationSink. Most reads and writes lock on the
 * shared static root node.
 */
package com.soltevo.sra;

import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationSink;
import com.soltevo.sra.device.CnxParams;
import com.soltevo.sra.device.MirrorWriteMode;
import com.soltevo.sra.device.RvmInfo;
import com.soltevo.sra.log.Logger;
import com.soltevo.sra.util.Util;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/*
 * Implements {@link SraDb} on top of java.util.prefs
 */
public class SraDbImpl implements SraDb
{
	/*
	 * Note in the following, the word "Key" has different use. In the call heirarchy below, "Key" corresponds to, e.g. "array_xx"
	 * while in a method signatures, "Key" corresponds to, e.g. name="username" value="netapp".
	 */
	
	private static final String CXP_PROP_NAME = "cnxparams";
	private static final String SYNC_INITIAL_TIME = "initaltime";
	private static final String ARRAY_KEYTAG = "array_";
	private static final String PAIR_KEYTAG = "pair_";
	private static final String VOL_KEYTAG = "vol_";
	private static final String UNKNOWN = "unknown";
	
	// Path all the way down for persisting SRA data
	private static final Preferences sraDbNode = Preferences.userNodeForPackage(StorageReplicationAdapter.class).node("sradb");  
			
	private final Logger log = Logger.getLogger();
	private static final String MODULE_NAME = SraDbImpl.class.getSimpleName();

	/**
	 * Name of the child node under a volume node that holds the remote mirror pair fields written
	 * by persistRvmInfo.
	 */
	private static final String RVM_KEY = "rvminfo";

	private static final String IIDS_KEY = "iids";

	/**
	 * Keys inside the rvminfo node; initiator ids are written as an "iidcount" entry plus one
	 * entry per id named iid0, iid1 and so on.
	 */
	private static final String RMP_ISSOURCE = "issource";
	private static final String RMP_ARR_WWN = "arrwwn";
	private static final String RMP_VOL_WWN = "volwwn";
	private static final String RMP_MODE = "mode";
	private static final String RMP_PRIORITY = "priority";
	private static final String RMP_AUTORESYNC = "autoresync";
	private static final String RMP_INITIATORIDS = "iids";
	/**
	 * Stored directly on the volume node, not in a child node.
	 */
	private static final String PROMOTED = "promoted";
	/**
	 * Child of the volume node holding the snapshot name and time keys below.
	 */
	private static final String SNAP = "snapshot";
	private static final String SNAP_NAME = "name";
	private static final String SNAP_TIME = "time";

	
	
	/**
	 * Creates the array node if it is absent; when serialize returns null nothing is written, so
	 * any previously stored value stays in place.
	 */
	public void persistConnectionParameters(String arrayWWN, CnxParams cnxParams)
	{
		log.debug(Util.fmt("persisting params for %s",cnxParams.getId()));
		Preferences arrayNode = sraDbNode.node(createKey(ARRAY_KEYTAG, arrayWWN));	
		String serialized = cnxParams.serialize();
		if (serialized != null)
		{
			synchronized(sraDbNode)
			{
				arrayNode.put(CXP_PROP_NAME,serialized);
			}
		}
	}
		
	
 	/**
 	 * Returns null in three cases: the array node is missing, it has no cnxparams entry (a warning
 	 * is logged), or the backing store fails (a notification is added to nSink).
 	 */
 	public CnxParams retreiveConnectionParameters(String arrayWWN, NotificationSink nSink)
	{
		String arrayKey = createKey(ARRAY_KEYTAG, arrayWWN);
		try
		{
			String serialized = UNKNOWN; 
			synchronized(sraDbNode)
			{
				if (sraDbNode.nodeExists(arrayKey))
				{
					Preferences arrayNode = sraDbNode.node(arrayKey);
					serialized = arrayNode.get(CXP_PROP_NAME,UNKNOWN);
				}
			}
			if (!serialized.equals(UNKNOWN))
			{
				CnxParams cnxParams = new CnxParams(serialized,nSink);
				String msg = Util.fmt("retreived params for %s", cnxParams.getId());
				log.verbose(msg);
				return cnxParams;
			}
			else
			{
				String msg = Util.fmt("No CxParams stored for %s", arrayWWN);
				log.warning(msg);				
				return null;
			}
			
		}
		catch (BackingStoreException e)
		{
			nSink.add(new Notification(e,"accessing backing store"));
			return null;
		}
	}
 	
	/**
	 * Creates the array and pair nodes on demand; a sync time of 0 is indistinguishable from no
	 * value on read.
	 */
	public void persistSyncTime(String arrayWWN, String pairWWN,  long time)
	{
		Preferences arrayNode = sraDbNode.node(createKey(ARRAY_KEYTAG, arrayWWN));
		Preferences pairNode = arrayNode.node(createKey(PAIR_KEYTAG, pairWWN));
		synchronized(sraDbNode)
		{
			pairNode.putLong(SYNC_INITIAL_TIME, time);
		}
	}

	
	/**
	 * Gives 0 when either node is missing or no time is stored, so a cleared pair and a
	 * never-stored pair read the same.
	 */
	public long retreiveSyncTime(String arrayWWN, String pairWWN, NotificationSink nSink)
	{
			String arrayKey = createKey(ARRAY_KEYTAG, arrayWWN);
			String pairKey = createKey(PAIR_KEYTAG, pairWWN);

			synchronized (sraDbNode)
			{

				Preferences pairNode = findNodeIfItExists(nSink, arrayKey, pairKey);

				if (pairNode != null)
				{
					return pairNode.getLong(SYNC_INITIAL_TIME, 0);
				}
				else
					return 0;
			}
	}
	public void clearSyncTime(String arrayWWN, String pairWWN)
	{
		persistSyncTime(arrayWWN, pairWWN, 0);
	}
	

	

	@Override
	public void persistRvmInfo(NotificationSink nSink, RvmInfo rvmInfo,
			String arrayWWN, String volumeWWN)
	{
		// An incomplete record is logged and skipped, so nothing is stored and any older record
		// stays.
		if (!rvmInfo.isPersistable())
		{
			log.error(String.format("cannot persist incomplete %s",rvmInfo));
			return;
		}
		log.info(String.format("p>>array=%s vol=%s %s",arrayWWN,volumeWWN,rvmInfo));
		
		String arrayKey = createKey(ARRAY_KEYTAG,arrayWWN);
		String volKey = createKey(VOL_KEYTAG,volumeWWN);
		
		synchronized(sraDbNode)
		{
			Preferences rvmNode = 	
					sraDbNode.node(arrayKey)
						.node(volKey)
							.node(RVM_KEY);
			rvmNode.putBoolean(RMP_ISSOURCE, rvmInfo.isSource());
			rvmNode.put(RMP_MODE, rvmInfo.getWriteMode().name());
			rvmNode.putInt(RMP_PRIORITY, rvmInfo.getPriority());
			rvmNode.putBoolean(RMP_AUTORESYNC, rvmInfo.isAutoResync());
			rvmNode.put(RMP_ARR_WWN,rvmInfo.getRemArrayWWN());
			rvmNode.put(RMP_VOL_WWN,rvmInfo.getRemVolWWN());
			// Example: ids [a, b] give iidcount=2, iid0=a, iid1=b; leftover iid2 from an earlier
			// longer list stays but is not read, because reading stops at iidcount.
			List<String> initiatorIds = rvmInfo.getInitiatorIds();
			int iidCount = initiatorIds.size();
			rvmNode.putInt("iidcount", iidCount);
			for (int i = 0; i < iidCount; i++)
				rvmNode.put("iid" + i, initiatorIds.get(i));
		}	
	}

	@Override
	public RvmInfo retreiveRvmInfo(NotificationSink nSink, String arrayWWN,	String volumeWWN)
	{
		RvmInfo rvmInfo = null;
		
		String arrayKey = createKey(ARRAY_KEYTAG,arrayWWN);
		String volKey = createKey(VOL_KEYTAG,volumeWWN);

		// Sentinel defaults: a missing priority or remote WWN makes the lookup throw, and the
		// catch below turns any such partial record into null plus a notification.
		String noWWN = "foo";
		int noPriority = -37; 
		synchronized(sraDbNode)
		{
			try 
			{
				
				Preferences rmpNode = findNodeIfItExists(nSink, arrayKey, volKey, RVM_KEY);
			
				if (rmpNode != null)
				{
					rvmInfo = new RvmInfo();
					
					// Missing issource or autoresync default to true and a missing mode to
					// SYNCHRONOUS; a stored mode that names no constant makes valueOf throw, which
					// ends in the catch.
					rvmInfo.setSource(rmpNode.getBoolean(RMP_ISSOURCE, true));
					
					String modeStr = rmpNode.get(RMP_MODE, MirrorWriteMode.SYNCHRONOUS.name()); 
					MirrorWriteMode mwm = MirrorWriteMode.valueOf(modeStr);
					rvmInfo.setWriteMode(mwm);
					
					rvmInfo.setPriority(rmpNode.getInt(RMP_PRIORITY, noPriority));
					
					if (rvmInfo.getPriority() == noPriority)
						throw new InvalidParameterException("invalid rmp info : missing priority ");
					
					rvmInfo.setAutoResync(rmpNode.getBoolean(RMP_AUTORESYNC, true));
					
					rvmInfo.setRemArrayWWN(rmpNode.get(RMP_ARR_WWN, noWWN));
					if (rvmInfo.getRemArrayWWN().equals(noWWN))
						throw new InvalidParameterException("invalid rmp info : missing array WWN");
					
					rvmInfo.setRemVolWWN(rmpNode.get(RMP_VOL_WWN, noWWN));
					if (rvmInfo.getRemVolWWN().equals(noWWN))
						throw new InvalidParameterException("invalid rmp info : missing volume WWN");

					// -1 means no count was stored, so no initiators are added; an individual
					// missing iid is logged and skipped, leaving the list shorter than the count.
					int iidCount = rmpNode.getInt("iidcount", -1);
					if (iidCount != -1)
					{
						List<String> iids = new ArrayList<String>();
						for (int i = 0; i < iidCount; i++)
						{
							
							String iid = rmpNode.get("iid" + i, "whaaat");
							if (iid.equals("whaaat"))
							{
								log.error("missing iid value " + i);
							}
							else
							{
								iids.add(iid);
							}
						}
						rvmInfo.addAllInitiators(iids);
					}
				}
			}
			catch (Exception e)
			{
							String context = String.format("retreiving Remote Mirror Pair Info for %s %s",
									arrayKey, volKey);
							Notification notification = new Notification(e,
									context);
							nSink.add(notification);
							rvmInfo = null; 
				
			}
		}	
		
		log.info(String.format("r<<array=%s, vol=%s, %s",arrayWWN,volumeWWN,rvmInfo));
		return rvmInfo;
	}

	@Override
	public boolean isPromoted(NotificationSink nSink, String arrayWWN, String volumeWWN)
	{
		String arrayKey = createKey(ARRAY_KEYTAG,arrayWWN);
		String volKey = createKey(VOL_KEYTAG,volumeWWN);

		// A missing volume node, or a backing-store failure (reported to nSink), reads as not
		// promoted.
		Preferences node = findNodeIfItExists(nSink, arrayKey, volKey);
		if (node == null)
			return false;
		
		boolean promoted = node.getBoolean(PROMOTED, false);
		
		log.info(String.format("r<<array=%s vol=%s isPromoted=%b",arrayWWN,volumeWWN,promoted));
		return promoted;
	}

	@Override
	public void setPromoted(String arrayWWN, String volWWN, boolean promoted)
	{
		String arrayKey = createKey(ARRAY_KEYTAG,arrayWWN);
		String volKey = createKey(VOL_KEYTAG,volWWN);
		// Creates the array and volume nodes if absent, so this can make the volume node that
		// isPromoted later finds.
		Preferences node = sraDbNode.node(arrayKey).node(volKey);
		node.putBoolean(PROMOTED, promoted); 
		log.info(String.format("p>>array=%s vol=%s isPromoted=%b",arrayWWN,volWWN,promoted));
	}

	/**
	 * Finds node from root having given succession of names, e.g. node("foo").node("bee").node("hive") if it exists.
	 * Returns null if it does not.  Also returns null if a problem occurs accessing backing store. 
	 * <p>
	 * Provides this convenience for caller. 
	 * 
	 * @param keyNames
	 *            zero or more successive names starting with the root (as usual
	 *            from the left).
	 * 
	 * @return actual node desired or null if it doesn't exist.
	 */
	private Preferences findNodeIfItExists(NotificationSink nSink, String... keyNames)
	{
		// Walks from the root, checking each name with nodeExists before descending, so no nodes
		// are created; with no names the root itself is returned. Example: (array_ab, vol_cd,
		// rvminfo) returns null as soon as vol_cd is absent.
		Preferences node = sraDbNode;
		synchronized (sraDbNode)
		{
			for (String keyName : keyNames)
			{
				try
				{
					if (node.nodeExists(keyName))
					{
						node = node.node(keyName);

					}
					else
					{
						return null;
					}
				} catch (BackingStoreException e)
				{
					Notification n = new Notification(e, String.format(
							"detecting existance of node %s child %s", node,
							keyName));
					nSink.add(n);
					log.error(n.toString());
					return null;
				}
			}
			return node;
		}
	}

	/**
	 * Lowercasing makes "AB12" and "ab12" map to the same node; the prefix keeps pair_ and vol_
	 * children of one array apart. A null WWN throws NullPointerException.
	 */
	private String createKey(String prefix, String wwn)
	{
		StringBuilder sb = new StringBuilder(prefix);
		sb.append(wwn.toLowerCase());
		return sb.toString();
	}

	/**
	 * Creates the array, volume and snapshot nodes on demand; the name and time overwrite any
	 * earlier snapshot record.
	 */
	@Override
	public void persistSnapInfo(NotificationSink nSink, SnapInfo snapInfo, String arrayWWN, String volumeWWN)
	{
		synchronized(sraDbNode)
		{
			Preferences snapNode = 	
					sraDbNode.node(createKey(ARRAY_KEYTAG, arrayWWN))
						.node(createKey(VOL_KEYTAG, volumeWWN))
							.node(SNAP);
			snapNode.put(SNAP_NAME, snapInfo.getName());
			snapNode.putLong(SNAP_TIME, snapInfo.getTime());
			log.info(String.format("p>>array=%s, vol=%s %s",arrayWWN,volumeWWN,snapInfo));
		}	
	}

	@Override
	public SnapInfo retreiveSnapInfo(NotificationSink nSink, String arrayWWN, String volumeWWN)
	{
		SnapInfo ret = null; 
		Preferences volNode = 	findNodeIfItExists(nSink, 
								createKey(ARRAY_KEYTAG, arrayWWN), createKey(VOL_KEYTAG, volumeWWN));
		// When the volume node exists but has no snapshot child, node() creates an empty one,
		// whose defaults then lead to null below.
		Preferences snapNode = volNode == null ? null : volNode.node(SNAP);
		if (snapNode != null)
		{
			long time = snapNode.getLong(SNAP_TIME, 0);
			String name = snapNode.get(SNAP_NAME, "foo");
			// Both a name and a nonzero time are required; a stored time of 0 counts as no
			// snapshot.
			if (!name.equals("foo") && (time != 0))
			{
				ret = new SnapInfo(name, time);
				log.info(String.format("r<<array=%s, vol=%s %s",arrayWWN,volumeWWN,ret));
			}
		}
		return ret; 
	}

	
	
	

	@Override
	public void clearArrayData(NotificationSink nSink, String arrayWwn)
	{
		Preferences arrayNode = findNodeIfItExists(nSink, createKey(ARRAY_KEYTAG, arrayWwn));
		if (arrayNode != null)
		{
			try
			{
				// Removes the whole array subtree, taking its connection parameters, pair sync
				// times and all volume data with it.
				arrayNode.removeNode();
			} catch (BackingStoreException e)
			{
				nSink.add(new Notification(e, "removing Array Node " + arrayWwn));
			}
		}
	}

}
