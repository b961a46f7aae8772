package com.soltevo.sra.handlers;

import com.soltevo.sra.device.MirrorWriteMode;
import com.soltevo.sra.util.Util;

/**
 * A class that allows the population of information regarding a remote volume's
 * mirror partner.
 * @NoThreadSafe
 */
public class RemoteMirrorPartnerInfo
{
	/**
	 * Format for toString; the complete field comes from isComplete(), not from allSet alone.
	 */
	private static final String TSFMT =
		"RMPInfo[complete=%b,src=%b,wMode=%s,aSync=%b,priority=%d,aWWN=%s,vWWN=%s]";
	
	/** Flag indicating whether all attributes were set at construction. */
	private boolean allSet = false;
	/** Flag indicating whether the source flag has been set. */
	private boolean sourceSet = false;
	/** Flag indicating whether the priority has been set. */
	private boolean prioritySet = false;
	/** Flag indicating whether the auto sync flag has been set. */
	private boolean autoSyncSet = false;
	
	/** Flag indicating whether this attribute is at the source site. */
	private boolean source;
	/** The WWN of the remote array. */
	private String remArrayWWN;
	/** The WWN of the remote volume. */
	private String remVolWWN;
	/** The priority to use when syncing. */
	private int priority;
	
	/** Flag indicating whether to sync the mirror pair automatically. */
	private boolean autoSync;
	/** The write mode for the mirror pair. */
	private MirrorWriteMode writeMode;
	
	/**
	 * Constructs a remote mirror partner info with no information set.
	 */
	public RemoteMirrorPartnerInfo()
	{
		// Completeness then depends entirely on the per-field setters, as checked in isComplete().
		allSet = false;
	}
	
	/**
	 * Creates a remote mirror partner info.
	 * @param 	source		is the attribute at the source site?
	 * @param	remArrayWWN	the WWN of the remote array
	 * @param	remVolWWN	the WWN of the remote volume
	 * @param 	priority		the sync priority of this attribute
	 * @param	autoSync	should we automatically sync this partner info
	 * @param 	writeMode	the write mode for the mirror pair
	 */
	private RemoteMirrorPartnerInfo(boolean source,
									String remArrayWWN, String remVolWWN,
									int priority,
									boolean autoSync, MirrorWriteMode writeMode)
	{
		this.source = source;
		this.remArrayWWN = remArrayWWN;
		this.remVolWWN = remVolWWN;
		this.priority = priority;
		this.autoSync = autoSync;
		this.writeMode = writeMode;
		// This object counts as complete even if null WWNs or a null write mode were passed,
		// because allSet bypasses the null checks in isComplete().
		allSet = true;
	}

	/**
	 * @return	true if all attributes of the remote replication info have been set,
	 * 			false if some parts have been left unset
	 */
	public boolean isComplete()
	{
		// The three primitive fields need their own set flags, since a default false or 0 looks
		// like a real value; reference fields count as set only while non-null, so setting a WWN
		// back to null makes this incomplete again.
		return allSet ||
				(sourceSet && prioritySet && autoSyncSet && 
				 (remArrayWWN != null) && (remVolWWN != null) &&
				 (writeMode != null));
	}
	
	public boolean isSource() {
		return source;
	}

	public void setSource(boolean source)
	{
		// The flag is what lets isComplete() tell an explicit false from the default.
		sourceSet = true;
		this.source = source;
	}

	public String getRemArrayWWN() {
		return remArrayWWN;
	}

	public void setRemArrayWWN(String remArrayWWN) {
		this.remArrayWWN = remArrayWWN;
	}

	public String getRemVolWWN() {
		return remVolWWN;
	}

	public void setRemVolWWN(String remVolWWN) {
		this.remVolWWN = remVolWWN;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		prioritySet = true;
		this.priority = priority;
	}

	public boolean isAutoSync() {
		return autoSync;
	}

	public void setAutoSync(boolean autoSync)
	{
		autoSyncSet = true;
		this.autoSync = autoSync;
	}

	public MirrorWriteMode getWriteMode() {
		return writeMode;
	}

	public void setWriteMode(MirrorWriteMode writeMode) {
		this.writeMode = writeMode;
	}

	/**
	 * @return a string describing this replication endpoint configuration
	 */
	@Override
	public String toString()
	{
		String wmStr = Util.enumNameOrNull(writeMode);
		String aStr = Util.stringOrNull(remArrayWWN);
		String vStr = Util.stringOrNull(remVolWWN);
		return String.format(TSFMT,
							isComplete(),
							source,
							wmStr,
							autoSync,
							priority,
							aStr,
							vStr);
	}
	
	/**
	 * The setters are called in turn, and complete stays false until the last one (write mode) has
	 * been set.
	 */
	public static void main(String[] args)
	{
		RemoteMirrorPartnerInfo rvpi = new RemoteMirrorPartnerInfo();
		System.out.println(rvpi);
		rvpi.setAutoSync(true);
		System.out.println(rvpi);
		rvpi.setPriority(3);
		System.out.println(rvpi);
		rvpi.setRemArrayWWN("FOO");
		System.out.println(rvpi);
		rvpi.setRemVolWWN("BAR");
		System.out.println(rvpi);
		rvpi.setSource(true);
		System.out.println(rvpi);
		rvpi.setWriteMode(MirrorWriteMode.ASYNCHRONOUS);
		System.out.println(rvpi);
		rvpi = new RemoteMirrorPartnerInfo(false, "aWWN", "vWWN", 2, false,
										   MirrorWriteMode.CONSISTENT_ASYNC);
		System.out.println(rvpi);
	}
}
