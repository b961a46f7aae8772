/*
 * Keeps the last object graph read over a controller connection and returns it again while it is
 * at most thirty seconds old. Otherwise, or when a caller forces an update, it fetches a fresh
 * graph and stores it.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.exceptions.DataConnectionException;
import com.dalritra.devicemgt.exceptions.SanModelException;

import devmgr.versioned.symbol.ObjectBundle;

public class ObjectBundleCache 
{
	long lastBundleFetch;
	SymClientFactory client;
	ObjectBundle cachedBundle;
	final Object cacheBundleSync = new Object();
	private static final long TIME_BETWEEN_FETCHES = 30 * 1000; // 30 seconds
	String password;

	public ObjectBundleCache(SymClientFactory client, String password)
	{
		this.client = client;
		// Opens a connection and closes it straight away. connect returns null when no path binds
		// and close ignores null, so a failure here does not throw.
		this.client.close(this.client.connect());
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	private synchronized ObjectBundle fetchObjectGraph() throws SanModelException
	{
		try
		{
			FTSymbolCall<ObjectBundle> call = new FTSymbolCall<ObjectBundle>(client)
			{

				@Override
				public ObjectBundle doWork() throws Exception 
				{
					return ftclient.getObjectGraph();
				}
				
			};
			
			return call.doCall();
		}
		catch (Exception e)
		{
			throw new DataConnectionException("Error fetching object graph " + e.getMessage(),e);
		}
	}
	
	public ObjectBundle getObjectBundle() throws SanModelException
	{
		return getObjectBundle(false);
	}

	public ObjectBundle getObjectBundle(boolean forceUpdate) throws SanModelException
	{
		long now = System.currentTimeMillis();
		boolean fetchNow = true;
		
		if (!forceUpdate)
		{
			// Setting the system property vcenter.disable.bundlecache to true makes every call
			// fetch. Because lastBundleFetch starts at 0, the first call always fetches. After
			// that, 31000 ms elapsed fetches again, while exactly 30000 ms returns the cached
			// graph.
			boolean cacheDisabled = Boolean.getBoolean("vcenter.disable.bundlecache");
			if (!cacheDisabled)
			{
				long elapsed = now - lastBundleFetch;
				fetchNow = elapsed > TIME_BETWEEN_FETCHES;
			}
		}
		ObjectBundle graph;
		
		if (fetchNow)
		{
			graph = refresh();
		}
		else
		{
			synchronized (cacheBundleSync)
			{
				graph = cachedBundle;
			}
		}
		return graph;
	}
	
	public ObjectBundle refresh() throws SanModelException
	{
		ObjectBundle graph = fetchObjectGraph();
		synchronized(cacheBundleSync)
		{
			cachedBundle = graph;
			// The time is taken after the fetch has finished, so the thirty seconds count from
			// when the graph arrived.
			lastBundleFetch = System.currentTimeMillis();
		}
		return graph;
	}
	

}
