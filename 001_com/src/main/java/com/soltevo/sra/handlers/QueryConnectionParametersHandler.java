package com.soltevo.sra.handlers;

import com.soltevo.sra.api.CnxSpecType;
import com.soltevo.sra.config.IpAddrName;
import com.soltevo.sra.config.Key;
import com.vmware.srm.v2.response.AdapterConnectionParameters;
import com.vmware.srm.v2.response.Addresses;
import com.vmware.srm.v2.response.Connection;
import com.vmware.srm.v2.response.NamedParameter;
import com.vmware.srm.v2.response.Parameter;

import java.util.List;

/**
 * This class implements logic for the QueryConnectionParameters command.
 *
 */
public class QueryConnectionParametersHandler extends RequestHandler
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
	 * Obtain and return connection information for the requested object types.
	 */
	@Override
	public void go()
	{
		AdapterConnectionParameters acp = new AdapterConnectionParameters();
		response.setAdapterConnectionParameters(acp);

		boolean passwordRequired = config.getBoolean(Key.PasswordRequired);

		// One Connection is added per CnxSpecType value, in enum declaration order, so a new
		// constant in that enum adds a connection to every response.
		for (CnxSpecType type : CnxSpecType.values())
			acp.getConnection().add(createConnection(type, passwordRequired));
	}

	/**
	 * Utility routine used by {@link #go()} to connection information for a specific type.
	 * 
	 * @param type              type of connection information for which info is requested
	 * @param passwordRequired  True - a password is needed, false - no password needed.
	 * 
	 * @return A populated {@link Connection} object.
	 */
	private Connection createConnection(CnxSpecType type, boolean passwordRequired)
	{
		NamedParameter np;
		Parameter p;

		Connection c = new Connection();
		// The id is the enum constant name, so renaming a CnxSpecType constant changes the id sent
		// back.
		c.setId(type.name());
		// Only Array and PeerArray get a title and hint; any other type is left with neither.
		switch (type)
		{
			case Array:
				c.setTitle(config.getLocalizable(Key.ConnectionParamsTitle));
				c.setHint(config.getLocalizable(Key.ConnectionParamsHint));
				break;
			case PeerArray:
				c.setTitle(config.getLocalizable(Key.PeerParamsTitle));
				c.setHint(config.getLocalizable(Key.PeerParamsHint));
				break;
		}

		Addresses addresses = new Addresses();
		c.setAddresses(addresses);
		List<NamedParameter> aList = addresses.getAddress();

		// Two address entries are always offered, whatever the type; their ids are the IpAddrName
		// constant names IP1 and IP2.
		np = new NamedParameter();
		np.setTitle(config.getLocalizable(Key.IpAddr1));
		np.setHint(config.getLocalizable(Key.IpAddr1Hint));
		np.setId(IpAddrName.IP1.name());
		aList.add(np);

		np = new NamedParameter();
		np.setTitle(config.getLocalizable(Key.IpAddr2));
		np.setHint(config.getLocalizable(Key.IpAddr2Hint));
		np.setId(IpAddrName.IP2.name());
		aList.add(np);

		// When no password is required, the password parameter is left unset rather than sent
		// empty.
		if (passwordRequired)
		{
			p = new Parameter();
			p.setTitle(config.getLocalizable(Key.Password));
			p.setHint(config.getLocalizable(Key.PasswordHint));
			c.setPassword(p);
		}
		return c;
	}

}
