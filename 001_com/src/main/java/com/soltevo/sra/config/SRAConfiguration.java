/*
 * Read-only view of an SRA's configuration: looks up strings, integers, flags and localizable
 * messages by Key or by notification type and id, and exposes the supported arrays, locales and
 * vendor properties.
 */
package com.soltevo.sra.config;

import com.soltevo.sra.api.Argument;
import com.soltevo.sra.api.NotificationIdType;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.config.arrays.ArrayModelType;
import com.soltevo.sra.config.data.LocalizationType;
import com.vmware.srm.v2.response.Localizable;

import java.util.List;
import java.util.Properties;

public interface SRAConfiguration {
	public final static String UNKNOWN = "Unknown";
	public static final int MAX_LUN = 255;

	/**
	 * Returns whether setup succeeded; the implementation opens its message bundle here, before
	 * any message lookup can work.
	 */
	public boolean init();

	public String getString(Key key);

	public String getString(Key key, Argument... args);

	public String getString(NotificationType notice,
			NotificationIdType idType);

	public int getInt(Key key);

	public boolean getBoolean(Key key);

	public Localizable getLocalizable(Key key);

	public Localizable getLocalizable(NotificationType notice,
			NotificationIdType idType);

	public List<ArrayModelType> getSupportedArrays();

	public List<LocalizationType> getSupportedLocales();

	public Properties getProps();
}
