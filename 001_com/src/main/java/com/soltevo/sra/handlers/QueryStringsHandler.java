package com.soltevo.sra.handlers;

import com.soltevo.sra.StorageReplicationAdapter;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationIdType;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.config.Key;
import com.soltevo.sra.config.KeyType;
import com.soltevo.sra.config.data.LocalizationType;
import com.soltevo.sra.log.Logger;
import com.soltevo.sra.util.Util;
import com.vmware.srm.v2.request.QueryStringsParameters;
import com.vmware.srm.v2.response.Strings;

import java.math.BigInteger;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class implements logic for the QueryStrings command.
 *
 */
public class QueryStringsHandler extends RequestHandler
{
	private final Logger log = Logger.getLogger();
	private URLClassLoader resourceBundleLoader;
	private Locale locale;

	/**
	 * Construct a QueryStringsHandler object.
	 * 
	 * @param resBundleLoader Resource bundle class loader to use when getting message bundles for each locale.
	 */
	public QueryStringsHandler(URLClassLoader resBundleLoader)
	{
		this.resourceBundleLoader = resBundleLoader;
	}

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
	 * Find the requested locale and return all MSG-type strings plus the description and fix hint of every
	 * notification type from that locale's message bundle.
	 */
	@Override
	public void go()
	{
		QueryStringsParameters params = getParams(QueryStringsParameters.class);
		if (params == null)
			return;

		String languageCode = params.getLocale();
		LocalizationType targetLocale = null;
		List<LocalizationType> supportedLocales = config.getSupportedLocales();

		log.debug(String.format("language code = \"%s\" SRM_LOCALE=%s", languageCode,
				StorageReplicationAdapter.SRM_LOCALE));
		boolean found = false;
		// The SRM locale is matched by exact, case-sensitive language and takes precedence over
		// the configured list, whose languages match ignoring case.
		if (languageCode.equals(StorageReplicationAdapter.SRM_LOCALE.getLanguage()))
		{
			found = true;
			targetLocale = new LocalizationType();
			// A fresh LocalizationType is built from the SRM locale, so that locale is served even
			// when it is absent from the supported list.
			targetLocale.setCountry(StorageReplicationAdapter.SRM_LOCALE.getCountry());
			targetLocale.setLanguage(StorageReplicationAdapter.SRM_LOCALE.getLanguage());
		}
		else
			for (LocalizationType locType : supportedLocales)
				if (locType.getLanguage().equalsIgnoreCase(languageCode))
				{
					found = true;
					targetLocale = locType;
					break;
				}

		if (found)
		{
			// Only language and country are used; the first configured entry with a matching
			// language wins, so its country decides which bundle variant is loaded.
			locale = new Locale(targetLocale.getLanguage(), targetLocale.getCountry());
			ResourceBundle localizedBundle = null;

			try
			{
				// ResourceBundle.getBundle falls back through less specific candidates and the
				// base bundle before throwing, so the exception means no candidate was found at
				// all.
				localizedBundle = ResourceBundle.getBundle("Messages", locale, resourceBundleLoader);
				log.info(Util.fmt("message bundle %s for locale %s opened", "Messages", locale));
			}
			catch (MissingResourceException e)
			{
				Notification error = new Notification(NotificationType.MSGRESOURCE);
				// The name follows Locale.toString, e.g. language "fr" and country "FR" give
				// Messages_fr_FR.properties.
				String resName = "Messages_" + locale + ".properties";
				error.addArgument(ArgumentType.Resource, resName);
				nSink.add(error);
				return;
			}

			// An existing Strings element is reused, so strings are appended to it rather than
			// replacing it.
			Strings stringsEntity = response.getStrings();
			if (stringsEntity == null)
			{
				stringsEntity = new Strings();
				response.setStrings(stringsEntity);
			}
			// The locale reported is the requested code as sent, not the matched locale.
			stringsEntity.setLocale(languageCode);
			List<Strings.String> strings = stringsEntity.getString();
			// Only MSG-type keys are sent, looked up in the bundle by their constant name.
			for (Key key : Key.values())
				if (key.getType().equals(KeyType.MSG))
					addStringToList(strings, localizedBundle, key.name());

			// Each notification type contributes two strings: its description id and its fix hint
			// id.
			for (NotificationType nType : NotificationType.values())
			{
				addStringToList(strings, localizedBundle, nType.getDescrID());
				addStringToList(strings, localizedBundle, nType.getFixHintID());
			}
		}
		else
		{
			Notification error = new Notification(NotificationType.LOCALE_NOT_SUPPORTED);
			error.addArgument(ArgumentType.Locale, languageCode);
			nSink.add(error);
		}
	}

	/**
	 * Add a string to the list, taking it from the resource bundle or falling back to the default English string
	 * when the bundle lacks it.
	 *
	 * @param strings				List of String containing strings from the resource bundle we're constructing as
	 * 								the user calls us to get strings.
	 * @param localizedBundle		Resource bundle from which to get message strings.
	 * @param msgName				Name in localized bundle of the message string we need
	 */
	private void addStringToList(List<Strings.String> strings, ResourceBundle localizedBundle, String msgName)
	{
		String locMsg = null;
		String language = localizedBundle.getLocale().getLanguage();
		Strings.String string;

		try
		{
			locMsg = localizedBundle.getString(msgName);
			string = new Strings.String();
			string.setId(msgName);
			string.setValue(locMsg);
		}
		catch (MissingResourceException e)
		{
			// A missing string is not fatal: a warning is recorded and the value comes from the
			// configuration instead.
			log.warning(Util.fmt("Unable to retreive localized string for %s for language %s, substituting English.",
					msgName, language), e);
			Notification warning = new Notification(NotificationType.MISSING_STRING);
			warning.addArgument(ArgumentType.Locale, language);
			warning.addArgument(ArgumentType.StringId, msgName);
			nSink.add(warning);

			string = new Strings.String();
			string.setId(msgName);

			// Names that are not Key constants belong to notification types
			Key key;
			// Key.valueOf throws IllegalArgumentException for a name that is no Key constant;
			// catching it routes the name to the notification branch.
			try
			{
				key = Key.valueOf(msgName);
			}
			catch (IllegalArgumentException ex)
			{
				key = null;
			}
			if (key != null)
				string.setValue(config.getString(key));
			else
			{
				// Names here must end in four digits preceded by a NotificationIdType name, e.g.
				// "FixHint0042" splits into "FixHint" and code 42; a shorter name or non-digit
				// tail throws.
				String codeString = msgName.substring(msgName.length() - 4);
				BigInteger code = new BigInteger(codeString);
				NotificationType type = NotificationType.forCode(code.intValue());
				String idTypeString = msgName.substring(0, msgName.length() - 4);
				NotificationIdType idType = NotificationIdType.valueOf(idTypeString);
				string.setValue(config.getString(type, idType));
			}
		}
		// Exactly one entry is added per requested name, from the bundle or the fallback.
		strings.add(string);
	}

}
