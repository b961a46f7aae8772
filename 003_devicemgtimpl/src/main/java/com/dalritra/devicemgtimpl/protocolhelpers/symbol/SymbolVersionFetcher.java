package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import devmgr.versioned.symbol.SYMbolAPIClientV1;

import java.net.InetAddress;
import java.util.List;

/**
 * Reads the SYMbol firmware version an array reports, trying its addresses in order.
 */
public class SymbolVersionFetcher
{
	static final int PORT = 2463;
	static final int TIMEOUT = 30;

	/**
	 * Returns the version of the first address that answers, e.g. {7,77}. When none answers, the
	 * last failure is thrown.
	 */
	public byte[] fetchVersion(List<String> urls) throws Exception
	{
		Exception last = new Exception("No address given");
		for (String url : urls)
		{
			SYMbolAPIClientV1 client = null;
			try
			{
				client = new SYMbolAPIClientV1(InetAddress.getByName(url), PORT, true);
				client.setTimeout(TIMEOUT);
				return client.getObjectGraph().getSa().getSaData().getFirmwareVersion();
			}
			catch (Exception ex)
			{
				last = ex;
			}
			finally
			{
				if (client != null)
					client.close();
			}
		}
		throw last;
	}

	/**
	 * True when the version starts with one of the supported major/minor pairs, so {7,77,1,0}
	 * matches {7,77}.
	 */
	public static boolean isVersionSupported(byte[] version, List<byte[]> supported)
	{
		if (version == null)
			return false;
		for (byte[] s : supported)
		{
			if (version.length >= s.length
					&& Utility.rawCompare(s, java.util.Arrays.copyOf(version, s.length)))
				return true;
		}
		return false;
	}
}
