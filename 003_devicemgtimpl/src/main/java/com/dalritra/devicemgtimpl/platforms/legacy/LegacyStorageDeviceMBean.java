package com.dalritra.devicemgtimpl.platforms.legacy;

/**
 * JMX view of a legacy worker's cache refresh.
 */
public interface LegacyStorageDeviceMBean {

	int getCurrentTokenCount();

	int getCurrentWaitThreadCount();

	String getLastRefreshTime();

	long getLastRefreshDuration();

	boolean isCacheRefreshRunning();

	void forceRefresh();
}
