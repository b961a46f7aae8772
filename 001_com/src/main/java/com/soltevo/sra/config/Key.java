package com.soltevo.sra.config;

/**
 * Each key's type picks its source in SRAConfigurationImpl. Constants listed without a type
 * argument use the no-argument constructor, so they are messages.
 */
public enum Key {
	SraName(KeyType.MSG), ProductName(KeyType.PROPERTY), SraVersion(KeyType.PROPERTY), VendorName(KeyType.MSG), VendorID(KeyType.PROPERTY), SraUUID(KeyType.PROPERTY), HelpURL(
			KeyType.MSG), Builder(KeyType.PROPERTY),
	BuildTime(KeyType.PROPERTY), // Time of build
	LogFileRetentionCount(KeyType.CONFIG), LogfileName(KeyType.PROPERTY), PasswordRequired(
			KeyType.CONFIG), SnapshotBasePct(KeyType.CONFIG), ArraysPkgName(
			KeyType.PROPERTY), ConfigPkgName(KeyType.PROPERTY), RequestPkgName(
					KeyType.PROPERTY), ResponsePkgName(KeyType.PROPERTY), ConnectionParamsTitle, // Connection
																					// Params
	ConnectionParamsHint, // Account information for array connection
	PeerParamsTitle, // Peer Parameters
	PeerParamsHint, // Helpful message for peer parameters
	IpAddr1,
	IpAddr1Hint, IpAddr2,
	IpAddr2Hint,
	Password, PasswordHint, Guid,
	GuidHint;

	private final KeyType type;
	/**
	 * Built once, as type and name joined by a dot, e.g. "PROPERTY.SraVersion" or
	 * "MSG.PasswordHint".
	 */
	private final String toString;

	// Keys without an explicit type are localized messages
	Key() {
		this(KeyType.MSG);
	}

	Key(KeyType type) {
		this.type = type;
		this.toString = type + "." + this.name();
	}

	public KeyType getType() {
		return type;
	}

	@Override
	public String toString() {
		return this.toString;
	}
}
