/*
 * Builds the adapter capabilities response: one replication software entry, one array model per
 * supported array sharing the configured vendor localizable, the feature set and the list of
 * supported commands. The QUERY_STRINGS command also carries the supported locales, with English
 * first and then those from config. It only reads config and writes the response, so it needs no
 * write lock.
 */
package com.soltevo.sra.handlers;

import com.soltevo.sra.config.Key;
import com.soltevo.sra.config.arrays.ArrayModelType;
import com.soltevo.sra.config.data.LocalizationType;
import com.soltevo.sra.log.Logger;
import com.vmware.srm.v2.response.AdapterCapabilities;
import com.vmware.srm.v2.response.ArrayModel;
import com.vmware.srm.v2.response.ArrayModels;
import com.vmware.srm.v2.response.Command;
import com.vmware.srm.v2.response.CommandName;
import com.vmware.srm.v2.response.Commands;
import com.vmware.srm.v2.response.DeviceIdentification;
import com.vmware.srm.v2.response.EmptyElement;
import com.vmware.srm.v2.response.Features;
import com.vmware.srm.v2.response.LocaleElement;
import com.vmware.srm.v2.response.Locales;
import com.vmware.srm.v2.response.Localizable;
import com.vmware.srm.v2.response.Protocol;
import com.vmware.srm.v2.response.ReplicationSoftware;
import com.vmware.srm.v2.response.ReplicationSoftwares;

import java.util.List;

public class QueryCapabilitiesHandler extends RequestHandler {

	private final Logger log = Logger.getLogger();

	public QueryCapabilitiesHandler() {

	}

	@Override
	public boolean requiresWriteLock() {
		// Reads configuration only and changes no array state, so no write lock is needed.
		return false;
	}

	@Override
	public void go() {

		AdapterCapabilities capabilities = new AdapterCapabilities();
		response.setAdapterCapabilities(capabilities);

		ReplicationSoftwares replSws = new ReplicationSoftwares();
		capabilities.setReplicationSoftwares(replSws);
		List<ReplicationSoftware> rsList = replSws.getReplicationSoftware();

		// The only replication software entry, with fixed name and version strings.
		ReplicationSoftware repSw = new ReplicationSoftware();
		repSw.setName("see");
		repSw.setVersion("http://www.vmware.com/pdf/srm_storage_partners.pdf");
		rsList.add(repSw);

		ArrayModels arrayModels = new ArrayModels();
		capabilities.setArrayModels(arrayModels);
		List<ArrayModel> aList = arrayModels.getArrayModel();

		List<ArrayModelType> suppArrays = config.getSupportedArrays();
		Localizable vendor = config.getLocalizable(Key.VendorName);
		// Every model shares the same vendor Localizable object taken from config once.
		for (ArrayModelType suppArray : suppArrays) {
			ArrayModel model = new ArrayModel();
			model.setName(suppArray.getName());
			model.setVendor(vendor);
			aList.add(model);
		}

		Features features = new Features();
		capabilities.setFeatures(features);
		// Devices are identified by WWN, matching the WWN keys used by the failover and mapping
		// handlers.
		features.setDeviceIdentification(DeviceIdentification.WWN);
		// An empty element is added to signal support for dynamic access restriction.
		features.setDynamicAccessRestriction(new EmptyElement());
		Features.Protocols protocols = new Features.Protocols();
		features.setProtocols(protocols);
		List<Protocol> protocolList = protocols.getProtocol();
		// these are only the protocols that we report back
		// we report them all back since the mapping is handled on a per device basis
		protocolList.add(Protocol.FC);
		protocolList.add(Protocol.I_SCSI);

		Commands commands = new Commands();
		capabilities.setCommands(commands);
		List<Command> cmdList = commands.getCommand();

		// Commands are listed in the order added: QUERY_INFO, then QUERY_STRINGS with its locales,
		// then the rest.
		addCommand(cmdList, CommandName.QUERY_INFO);

		Command cmd = new Command();
		cmd.setName(CommandName.QUERY_STRINGS);
		cmd.setLocales(new Locales());
		List<LocaleElement> locEles = cmd.getLocales().getLocale();
		// we always support english
		LocalizationType en = new LocalizationType();
		// English is added first, before any locale from config.
		en.setCountry("US");
		en.setLanguage("en");
		addLocale(locEles,en);
		log.debug("Reporting i18n support");
		// add other locales to this list
		List<LocalizationType> suppLocales = config.getSupportedLocales();
		for (LocalizationType lType : suppLocales) {
			addLocale(locEles,lType);
		}
		cmdList.add(cmd);

		addCommand(cmdList, CommandName.QUERY_CAPABILITIES);
		addCommand(cmdList, CommandName.QUERY_ERROR_DEFINITIONS);
		addCommand(cmdList, CommandName.QUERY_CONNECTION_PARAMETERS);
		addCommand(cmdList, CommandName.SYNC_ONCE);
		addCommand(cmdList, CommandName.QUERY_SYNC_STATUS);
		addCommand(cmdList, CommandName.DISCOVER_ARRAYS);
		addCommand(cmdList, CommandName.DISCOVER_DEVICES);
		addCommand(cmdList, CommandName.CHECK_TEST_FAILOVER_START);
		addCommand(cmdList, CommandName.TEST_FAILOVER_START);
		addCommand(cmdList, CommandName.TEST_FAILOVER_STOP);
		addCommand(cmdList, CommandName.CHECK_FAILOVER);
		addCommand(cmdList, CommandName.FAILOVER);
		addCommand(cmdList, CommandName.REVERSE_REPLICATION);
		addCommand(cmdList, CommandName.RESTORE_REPLICATION);
		
	}

	/**
	 * Only the language becomes the locale id; the country is dropped, so en/US is reported as
	 * "en".
	 */
	private void addLocale(List<LocaleElement> locEles, LocalizationType lType) {
		LocaleElement locEle = new LocaleElement();
		locEle.setId(lType.getLanguage());
		locEles.add(locEle);	
	}

	/**
	 * The command has only its name set, with no locales or other details.
	 */
	private void addCommand(List<Command> cmdList, CommandName name) {
		Command cmd = new Command();
		cmd.setName(name);
		cmdList.add(cmd);
	}

}
