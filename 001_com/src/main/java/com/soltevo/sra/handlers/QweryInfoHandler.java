package com.soltevo.sra.handlers;

import com.soltevo.sra.config.Key;
import com.vmware.srm.v2.response.AdapterInfo;

/**
 * This class implements logic for the QueryInfo command.
 *
 */
public class QweryInfoHandler extends RequestHandler
{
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
	 * Build the SRM response containing data about the adapter.
	 */
	@Override
	public void go()
	{
		AdapterInfo adapterInfo = new AdapterInfo();
		adapterInfo.setName(config.getLocalizable(Key.SraName));
		// Version and UUID are sent as plain strings, while name and vendor are localizable.
		adapterInfo.setVersion(config.getString(Key.SraVersion));
		adapterInfo.setUuid(config.getString(Key.SraUUID));
		adapterInfo.setVendor(config.getLocalizable(Key.VendorName));
		String helpUrl = config.getString(Key.HelpURL);
		// A help URL of "None" in any letter case means no URL, and the field is then left unset.
		if (!helpUrl.equalsIgnoreCase("None"))
			adapterInfo.setHelpUrl(helpUrl);

		response.setAdapterInfo(adapterInfo);
	}
}
