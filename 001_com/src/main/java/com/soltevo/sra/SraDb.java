package com.soltevo.sra;

import com.soltevo.sra.api.NotificationSink;
import com.soltevo.sra.device.CnxParams;
import com.soltevo.sra.device.RvmInfo;

/**
 * Database in which SRA stores information about array connections, sync times, etc.<br>
 * Note well that these methods trigger no communication with VCenter, as we do not know which notification
 * sink we want to communicate through. 
 *
 */
public interface SraDb
{

	/**
	 * Associates connection parameters with array WWN
	 * 
	 * @param arrayWWN unique array identifier
	 * @param cnxParams connection parameters
	 */
	void persistConnectionParameters(String arrayWWN, CnxParams cnxParams);

	/**
	 * Retrieves connection parameters for given array from backing store. 
	 * @param arrayWWN
	 * @param nSink
	 * @return connection params or null if not found. 
	 */
	CnxParams retreiveConnectionParameters(String arrayWWN, NotificationSink nSink);
	
	/**
	 * Store sync time for the pair.
	 * @param arrayWWN
	 * @param pairWWN
	 * @param syncTime
	 */
	void persistSyncTime(String arrayWWN, String pairWWN, long syncTime);
	
	/**
	 * Retrieves synctime value created by call to {@link #persistSyncTime(String, String, long)}. Returns 0 if no value has been stored.   
	 * @param arrayWWN  unique array identifier
	 * @param pairWWN  unique remote mirror pair identifier
	 * @param nSink  notification sink in case anything happens
	 * @return  sync time value originally saved and persisted or 0 if no values has been stored.
	 */
	long retreiveSyncTime(String arrayWWN, String pairWWN, NotificationSink nSink);
	
	
	/**
	 * Resets the stored sync time value of the pair to 0.  
	 * @param arrayWWN
	 * @param pairWWN
	 */
	void clearSyncTime(String arrayWWN, String pairWWN);


	/**
	 * Stores mirror details for a volume of the given array. Fields are kept under the array and
	 * volume keys.
	 */
	void persistRvmInfo(NotificationSink nSink, RvmInfo rvmInfo, String arrayWWN, String volWWN);


	/**
	 * Returns the info stored by persistRvmInfo, or null when nothing is stored or when reading
	 * fails. Failures are reported to nSink.
	 */
	RvmInfo retreiveRvmInfo(NotificationSink nSink, String arrayWWN, String volWWN);

	/**
	 * Marks a volume of the given array as promoted or not.
	 */
	void setPromoted(String arrayWWN, String volWWN, boolean promoted);

	/**
	 * False when no value has been stored for the volume.
	 */
	boolean isPromoted(NotificationSink nSink, String arrayWWN, String volWWN);

	/**
	 * Stores the snapshot name and time for a volume of the given array.
	 */
	void persistSnapInfo(NotificationSink nSink, SnapInfo snapInfo, String arrayWWN, String volWWN);

	/**
	 * Returns null when no name or a zero time is stored.
	 */
	SnapInfo retreiveSnapInfo(NotificationSink nSink, String arrayWWN, String volWWN);

	/**
	 * Remove all saved trace of the given array.
	 * @param nSink
	 * @param arrayWWN
	 */
	void clearArrayData(NotificationSink nSink, String arrayWWN);

	
}
