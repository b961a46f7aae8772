package com.soltevo.sra;

/**
 * Lists all command line parameters supported by the SMI SRA. When a new command line parameter is added it 
 * goes here. 
 * 
 */
public enum CmdLineParam
{
	/**
	 * true means the token after this parameter's name on the command line is taken as its value.
	 */
	ArraysFile(true),
	Brand(true),		
	CommandFile(true),
	ConfigFile(true),
	EchoCommand(false),
	EchoResponse(false),
	MaxTracks(true),
	Track(false),
	Xyzzy(false);
		
	private final boolean hasArgument;
	private final String toString;
	
	private CmdLineParam(boolean hasArgument)
	{
		this.hasArgument = hasArgument; 
		// Built once, e.g. ConfigFile gives "ConfigFile(true)". Since toString() is overridden,
		// use name() rather than toString() when matching command line text.
		toString = name() + "(" + hasArgument + ")";
	}
	

	/**
	 * Finds an entry which matches the name given with possibly different case.
	 * @param value string to match
	 * @return corresponding enum value or null if no match found.
	 */
	public static CmdLineParam caseInsensitiveValueOf(String value)
	{
		// Linear scan over all values, e.g. "configfile" finds ConfigFile. A null value matches
		// nothing and yields null.
		for (CmdLineParam p : values())
		{
			if (p.name().equalsIgnoreCase(value))
				return p; 
		}
		return null; 
	}
	
	
	/**
	 * Returns true if command line entry is name is followed by a value, e.g.
	 * -command foo.xml
	 *  
	 * @return true if the parameter takes a value
	 */
	public boolean hasArgument()
	{
		return hasArgument; 
	}
	
	
	
	

	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString()
	{
		return toString;
	}
	
	
	
	
}
