/*
 * Serves configuration values from four sources fixed at construction: a localized resource
 * bundle, vendor properties, parsed configuration data and the supported-array list. init must run
 * and return true before any message lookup, because those lookups read the bundle it opens. Each
 * getter builds a MapKey from its arguments and keeps the first result in a per-type map, so later
 * calls return that stored value even if a source has changed since. A key of an unhandled type or
 * name throws RuntimeException.
 */
package com.soltevo.sra.config;

import com.soltevo.sra.api.Argument;
import com.soltevo.sra.api.NotificationIdType;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.config.arrays.ArrayModelType;
import com.soltevo.sra.config.arrays.SupportedArrays;
import com.soltevo.sra.config.data.LocalizationType;
import com.soltevo.sra.config.data.SraConfigurationData;
import com.soltevo.sra.log.Logger;
import com.soltevo.sra.util.Util;
import com.vmware.srm.v2.response.Localizable;

import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class SRAConfigurationImpl implements SRAConfiguration {
	private final Logger log = Logger.getLogger();
	/**
	 * Shared empty array, so getString(key) takes the path without argument substitution.
	 */
	private final static Argument[] NO_ARGS = {};
	private final SraConfigurationData configData;
	private final SupportedArrays arraysData;
	private final Properties vendorProps;
	private final URLClassLoader resourceBundleLoader;
	private ResourceBundle msgs;
	private String bundleName;
	private Locale locale;
	/**
	 * Both getString overloads share this cache without collisions: a Key entry is a one-element
	 * MapKey and a notification entry is two elements, so they are never equal.
	 */
	private final Map<MapKey, String> sMap = new HashMap<MapKey, String>();
	private final Map<MapKey, Localizable> lMap = new HashMap<MapKey, Localizable>();
	private final Map<MapKey, Integer> iMap = new HashMap<MapKey, Integer>();
	private HashMap<MapKey, Boolean> bMap = new HashMap<MapKey, Boolean>();

	public SRAConfigurationImpl(SraConfigurationData config,
			SupportedArrays arrays, Properties props,
			URLClassLoader resourceBundleLoader, String bName, Locale loc) {
		configData = config;
		arraysData = arrays;
		vendorProps = props;
		this.resourceBundleLoader = resourceBundleLoader;
		bundleName = bName;
		locale = loc;
	}

	@Override
	public boolean init() {
		try {
			// The given class loader decides where bundle files are searched; lookup falls back
			// from the requested locale to more general ones.
			msgs = ResourceBundle
					.getBundle(bundleName, locale, resourceBundleLoader);
			log.info(Util.fmt("message bundle %s for locale %s opened",
					bundleName, locale));
			return true;
		} catch (MissingResourceException e) {
			log.error(String.format("Missing Resource %s", bundleName));
			return false;
		}
	}

	@Override
	public String getString(Key key) {
		return getString(key, NO_ARGS);
	}

	@Override
	public String getString(Key key, Argument... args) {
		MapKey mapKey = new MapKey(key);
		if (sMap.containsKey(mapKey)) {
			// the cache holds the raw value; arguments are applied per call
			String cached = sMap.get(mapKey);
			return args.length > 0 ? Util.substituteArgs(cached, args) : cached;
		}

		String v;
		// MSG keys are looked up in the bundle by constant name, and PROPERTY keys in the vendor
		// properties; CONFIG keys fall to the default and throw. A missing bundle entry throws
		// MissingResourceException, while a missing property yields null, which is cached like any
		// other value.
		switch (key.getType()) {
		case MSG:
			v = msgs.getString(key.name());
			break;
		case PROPERTY:
			v = vendorProps.getProperty(key.name());
			break;
		default:
			throw new RuntimeException(Util.fmt("Not yet implmented: getString(%s)",
					key));
		}
		sMap.put(mapKey, v);
		if (args.length > 0) {
			v = Util.substituteArgs(v, args);
		}
		return v;
	}

	@Override
	public String getString(NotificationType type, NotificationIdType idType) {
		MapKey mapkey = new MapKey(type, idType);
		if (sMap.containsKey(mapkey)) {
			return sMap.get(mapkey);
		}
		String v;
		// Any idType other than Description selects the fix-hint message id.
		if (idType.equals(NotificationIdType.Description)) {
			v = msgs.getString(type.getDescrID());
		} else {
			v = msgs.getString(type.getFixHintID());
		}
		sMap.put(mapkey, v);
		return v;
	}

	@Override
	public int getInt(Key key) {
		MapKey mapKey = new MapKey(key);
		if (iMap.containsKey(mapKey)) {
			return iMap.get(mapKey);
		}
		Integer v;
		// Only these two keys are supported. Any other key throws, whatever its type. An element
		// left out of the configuration file gets the schema's default (30 and 15).
		switch (key) {
		case LogFileRetentionCount:
			v = configData.getLogFileRetentionCount() == null ? 30
					: configData.getLogFileRetentionCount().intValue();
			break;
		case SnapshotBasePct:
			v = configData.getSnapshotBasePercentage() == null ? 15
					: configData.getSnapshotBasePercentage().intValue();
			break;
		default:
			throw new RuntimeException(Util.fmt("Not yet implmented: getInt(%s)", key));
		}
		iMap.put(mapKey, v);
		return v;
	}

	@Override
	public Localizable getLocalizable(Key key) {
		MapKey mapkey = new MapKey(key);
		if (lMap.containsKey(mapkey)) {
			return lMap.get(mapkey);
		}
		// The value comes through getString, so it uses that cache and follows its rules. Only MSG
		// keys get a string id, because only they name a bundle entry; for example, SraName gets
		// id "SraName" and its bundle text.
		Localizable loc = new Localizable();
		loc.setValue(getString(key));
		if (key.getType().equals(KeyType.MSG)) {
			loc.setStringId(key.name());
		}
		lMap.put(mapkey, loc);
		return loc;
	}

	@Override
	public Localizable getLocalizable(NotificationType type,
			NotificationIdType idType) {
		MapKey mapkey = new MapKey(type, idType);
		if (lMap.containsKey(mapkey)) {
			return lMap.get(mapkey);
		}
		Localizable loc = new Localizable();
		// Here any idType other than FixHint selects the description, the opposite default from
		// getString(type, idType). The text is read straight from the bundle, not from sMap.
		String msgId = idType.equals(NotificationIdType.FixHint) ? type
				.getFixHintID() : type.getDescrID();
		loc.setValue(msgs.getString(msgId));
		loc.setStringId(msgId);
		lMap.put(mapkey, loc);
		return loc;
	}

	@Override
	public List<ArrayModelType> getSupportedArrays() {
		// Returns the live list held by the parsed document, created empty if absent, so changes
		// made through it alter arraysData.
		return arraysData.getArrayModel();
	}

	@Override
	public List<LocalizationType> getSupportedLocales() {
		// The configuration data must contain a supported-locales element, because it is
		// dereferenced without a check.
		return configData.getSupportedLocales().getLocale();
	}

	@Override
	public Properties getProps() {
		// Returns the same Properties object that getString reads; later edits do not affect
		// values already cached.
		return vendorProps;
	}

	@Override
	public boolean getBoolean(Key key) {
		MapKey mapKey = new MapKey(key);
		if (bMap.containsKey(mapKey))
			return (bMap.get(mapKey)).booleanValue();
		boolean b;
		// Only PasswordRequired is handled, and its flag is read from the configuration data.
		switch (key) {
		case PasswordRequired:
			b = configData.isPasswordRequiredForArrayAccess();
			bMap.put(mapKey, b);
			return b;
		default:
			throw new RuntimeException(Util.fmt(
					"Not yet implmented: getBoolean(%s)", key));
		}
	}

}
