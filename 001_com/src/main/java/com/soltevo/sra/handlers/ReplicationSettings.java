/*
 * Holds the settings for one mirror pair (source and target array and volume WWNs, friendly names,
 * sync priority, auto sync, write mode and a connection settings string), filled in field by field
 * through setters. isComplete tells callers whether every required value has been supplied and the
 * WWNs are well formed; no setter checks its input, so that method is the only validation.
 */
package com.soltevo.sra.handlers;

import com.soltevo.sra.device.MirrorWriteMode;
import com.soltevo.sra.util.Util;

/**
 * @NotThreadSafe
 *
 */
public class ReplicationSettings
{
	/**
	 * Priority and auto sync are primitives whose defaults, 0 and false, are also valid values, so
	 * these flags record whether the setters ran; only setPriority and setAutoSync raise them, and
	 * nothing clears them.
	 */
	private boolean autoSyncSet = false;
	private boolean prioritySet = false;
	private String sourceArray;
	private String sourceVol;
	
	private String targetArray;
	private String targetVol;

	private int priority;
	private boolean autoSync;
	private MirrorWriteMode writeMode;
	private String cnxSettingsString;
	private String targetName;
	private String sourceName;
	
	/**
	 * @return the friendly array/volume name of the target volume
	 */
	public String getTargetName()
	{
		return targetName;
	}
	
	/**
	 * @param targetName Set the friendly array/volume name of the target volume
	 */
	public void setTargetName(String targetName)
	{
		this.targetName = targetName;
	}
	
	/**
	 * @return the friendly array/volume name of the source volume
	 */
	public String getSourceName()
	{
		return sourceName;
	}
	
	/**
	 * @param sourceName Set the friendly array/volume name of the source volume
	 */
	public void setSourceName(String sourceName)
	{
		this.sourceName = sourceName;
	}
	
	public boolean isAutoSync()
	{
		return autoSync;
	}
	
	public void setAutoSync(boolean autoSync)
	{
		autoSyncSet = true;
		this.autoSync = autoSync;
	}
	
	public int getPriority()
	{
		return priority;
	}
	
	public void setPriority(int priority)
	{
		prioritySet = true;
		this.priority = priority;
	}
	
	public String getSourceArrayWWN()
	{
		return sourceArray;
	}
	
	public void setSourceArrayWWN(String sourceArray)
	{
		this.sourceArray = sourceArray;
	}
	
	public String getSourceVol()
	{
		return sourceVol;
	}
	
	public void setSourceVol(String sourceVol)
	{
		this.sourceVol = sourceVol;
	}
	
	public String getTargetArrayWWN()
	{
		return targetArray;
	}
	
	public void setTargetArrayWWN(String targetArray)
	{
		this.targetArray = targetArray;
	}
	
	public String getTargetVol()
	{
		return targetVol;
	}
	
	public void setTargetVol(String targetVol)
	{
		this.targetVol = targetVol;
	}
	
	public MirrorWriteMode getWriteMode()
	{
		return writeMode;
	}
	
	public void setWriteMode(MirrorWriteMode writeMode)
	{
		this.writeMode = writeMode;
	}
	
	public void setCnxSettingsString(String value)
	{
		this.cnxSettingsString = value;
	}
	
	public String getCnxSettingsString()
	{
		return cnxSettingsString;
	}
	
	/**
	 * Every check must pass, and the && chain stops at the first failure, so the null checks on
	 * the array and source volume fields run before those fields reach Util.isWellFormedWWN. For
	 * example, a new object returns false at once because autoSyncSet is still false.
	 */
	public boolean isComplete()
	{
		return 
			this.autoSyncSet &&
			this.cnxSettingsString != null && 
			this.prioritySet &&
			this.sourceArray != null && 
			this.sourceName != null &&
			this.sourceVol != null &&
			this.targetArray != null && 
			this.targetName != null && 
			this.writeMode != null && 
			Util.isWellFormedWWN(this.sourceArray) &&
			Util.isWellFormedWWN(this.targetArray) &&
			Util.isWellFormedWWN(this.sourceVol) &&
			Util.isWellFormedWWN(this.targetVol);
	}
	
	@Override
	public String toString()
	{
		// Leaves out cnxSettingsString and the set flags, so an unset priority prints as 0 and an
		// unset autoSync prints as false.
		String fmt = "ReplicationSettings[sourceArray=%s, sourceVol=%s, sourceName=%s, " +
			"targetArray=%s, targetVol=%s, targetName=%s, " +
			"priority=%d, autoSync=%b, writeMode=%s]";
		
		return String.format(fmt,
							 sourceArray, sourceVol, sourceName, 
							 targetArray, targetVol, targetName,
							 priority, autoSync, writeMode);
	}
}
