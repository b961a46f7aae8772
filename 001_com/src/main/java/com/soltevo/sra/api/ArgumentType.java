package com.soltevo.sra.api;

/**
 * Defines types of data that may appear as replaceable parms in Notifications.
 */
public enum ArgumentType {
	/**
	 * Constant names are used verbatim as XML element names and in toString text, so renaming one
	 * changes the output.
	 */
	Activity, Actual,
	AddrId, ArrayId, ArrayName,
	BaseStatus, Command, CnxSpec, Context, Context1, Context2,
	DeviceId, ElementName, ExceptionMsg,
	HostName, IpAddr, IpAddr2,
	Locale,
	Msg,
	MirrorState,
	Needed,
	ParamName, PeerId, PeerName, PortId,
	Resource,
	State, Status, StringId, SnapName,
	SyncId, SyncId2, SyncState,
	TargetId, TargetName, TargetStatus, Token,
	Value, VolumeId, VolumeId2, VolumeName;
}
