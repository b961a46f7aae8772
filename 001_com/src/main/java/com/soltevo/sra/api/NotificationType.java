/*
 * Enumerates every notification kind. Each kind has a numeric code, the ordered argument types
 * that Notification.addArgument enforces, derived resource ids for its description and fix hint,
 * and an error flag. Codes below MIN_WARNING default to errors and codes from 2000 up default to
 * warnings, unless the three-argument constructor sets the flag explicitly. forCode and forString
 * map codes and resource ids back to constants by a linear scan over values().
 */
package com.soltevo.sra.api;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum NotificationType {

	/**
	 * Codes 100 and 101 fall below MIN_ERROR, but the explicit true flag makes them errors.
	 */
	COMMAND_NOT_SUPPORTED(100, true, new ArgumentType[]{ArgumentType.Command}), 
	LOCALE_NOT_SUPPORTED(101, true, new ArgumentType[]{ArgumentType.Locale}), 
	/**
	 * Code 500 would default to an error because it is below 2000. The explicit false makes it a
	 * warning.
	 */
	PRIOR_SYNC_IN_PROGRESS(500, false, new ArgumentType[]{ArgumentType.SyncId}), 
	MSGRESOURCE(1000, new ArgumentType[]{ArgumentType.Resource}), 
	/**
	 * With no argument types this notification is complete as soon as it is built, and any
	 * addArgument call on it fails.
	 */
	INITIALIZATION(1001), 
	MISSING_STRING(2000, new ArgumentType[]{ArgumentType.Locale, ArgumentType.StringId}), 
	UNKNOWN_CNX_TYPE(1100, new ArgumentType[]{ArgumentType.CnxSpec}),
	CNX_PARAM_NOT_SUPPORTED(1101, new ArgumentType[]{ArgumentType.CnxSpec, ArgumentType.ParamName}),
	CNX_PARAM_MISSING(1102, new ArgumentType[]{ArgumentType.CnxSpec, ArgumentType.ParamName}),
	UNRECOGNIZED_ADDR_ID(1103, new ArgumentType[]{ArgumentType.AddrId}),
	INVALID_ARRAY_ID(1104, new ArgumentType[]{ArgumentType.ArrayId}),
	INVALID_IP_ADDR(1105, new ArgumentType[]{ArgumentType.IpAddr, ArgumentType.IpAddr2}),
	DUPLICATE_IPS(1106, new ArgumentType[]{ArgumentType.IpAddr}),
	NO_CONNECTION_PROVIDED(1107, new ArgumentType[]{ArgumentType.ArrayId}),
	NOT_MANAGEABLE(1108, new ArgumentType[]{ArgumentType.IpAddr, ArgumentType.IpAddr2}),
	DECRYPTION_ERROR(1109, new ArgumentType[]{ArgumentType.Token}),
	CNX_SERIALIZATION(1110, new ArgumentType[]{ArgumentType.Value}),
	INVALID_PASSWORD(1111, new ArgumentType[]{ArgumentType.IpAddr, ArgumentType.IpAddr2}),
	PASSWORD_FAILURE_LOCKOUT(1112, new ArgumentType[]{ArgumentType.IpAddr, ArgumentType.IpAddr2}),
	AUTHENTICATION_FAILURE(1113, new ArgumentType[]{ArgumentType.IpAddr, ArgumentType.IpAddr2}),
	PEER_ID_MISMATCH(1114, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.PeerId, ArgumentType.Value}),
	NO_PEER_CONNECTION_REVERSE(1115, new ArgumentType[]{ArgumentType.PeerId}),
	NO_PEER_CONNECTION_RESTORE(1116, new ArgumentType[]{ArgumentType.PeerId}),
	UNEXPECTED_RVM_STATE(2100, new ArgumentType[]{ArgumentType.MirrorState, ArgumentType.ArrayName, ArgumentType.VolumeName}),
	NO_VOLUMES_FOUND(2101, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.PeerName}),
	INVALID_DEVICE_ID(1200, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.DeviceId}),
	REDUNDANT_INITIATOR(2200, new ArgumentType[]{ArgumentType.PortId, ArgumentType.VolumeName, ArgumentType.HostName}),
	VOLUME_NOT_FOUND(1300, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeId}),
	UNSUPPORTED_MIRROR_WRITE_MODE(1301, new ArgumentType[]{ArgumentType.Value, ArgumentType.ArrayName, ArgumentType.VolumeName}),
	NOT_IN_MIRROR_PAIR(1302, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName, ArgumentType.VolumeId}),
	NOT_SOURCE_VOLUME(1303, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName, ArgumentType.VolumeId}),
	RVM_STATUS_MISMATCH(1305, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName, ArgumentType.BaseStatus,
			ArgumentType.TargetName, ArgumentType.TargetStatus}),
	SYNC_FAILURE(1306, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName, ArgumentType.Status}),
	NOT_TARGET_ARRAY(1307, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName}),
	NOT_SOURCE_ARRAY(1308, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName}),
	VOLUME_ID_MISMATCH(1309, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeId, ArgumentType.VolumeId2}),
	NOT_TARGET_VOLUME_ERROR(1310, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeId}),
	NO_REPLICATION_INFO(1311, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeId}),
	PCT_COMPLETE_INCONSISTENCY(2300, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName, ArgumentType.TargetName,
			ArgumentType.Value}),
	PRIOR_SYNC_RESUMED(2301, new ArgumentType[]{ArgumentType.SyncId, ArgumentType.ArrayName, ArgumentType.VolumeName,
			ArgumentType.TargetName}),
	SYNC_ID_MISMATCH(2302, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName, ArgumentType.SyncId,
			ArgumentType.SyncId2}),
	NOT_TARGET_VOLUME_WARNING(2303, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeId}),
	MIRROR_BROKEN_COMM(2304, new ArgumentType[]{ArgumentType.VolumeName}),
	INSUFFICIENT_FREE_SPACE(1400, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName, ArgumentType.Needed,
			ArgumentType.Actual}),
	NO_FREE_LUN(1401, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName}),
	STORAGE_POOL_NOT_FOUND(1402, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName}),
	NULL_SNAP(1403, new ArgumentType[]{ArgumentType.SnapName, ArgumentType.ArrayName, ArgumentType.VolumeName}),
	TARGET_ID_INCONSISTENCY(1404, new ArgumentType[]{ArgumentType.TargetId, ArgumentType.SnapName, ArgumentType.ArrayName,
			ArgumentType.VolumeName}),
	PRIOR_SNAP(1405, new ArgumentType[]{ArgumentType.SnapName, ArgumentType.ArrayName, ArgumentType.VolumeName}),
	UNEXPECTED_VOLUME_STATUS(2400, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName, ArgumentType.Status}),
	UNEXPECTED_SYNC_STATE(2401, new ArgumentType[]{ArgumentType.ArrayName, ArgumentType.VolumeName, ArgumentType.SyncState}),
	NO_SNAP(2403, new ArgumentType[]{ArgumentType.SnapName, ArgumentType.ArrayName, ArgumentType.VolumeName}),
	/**
	 * ERROR and WARNING both take a single Msg. Under the default rule, 1900 makes ERROR an error
	 * and 2900 makes WARNING a warning.
	 */
	ERROR(1900, new ArgumentType[]{ArgumentType.Msg}),
	EXCEPTION(1901, new ArgumentType[]{ArgumentType.ExceptionMsg}),
	COMMAND_ELEMENT(1902, new ArgumentType[]{ArgumentType.ElementName}),
	FW_STATE_ERROR(1903, new ArgumentType[]{ArgumentType.Command, ArgumentType.ArrayName, ArgumentType.Activity}),
	TIMEOUT(1904, new ArgumentType[]{ArgumentType.Context}),
	PERSISTENCE_ERROR(1905),
	WARNING(2900, new ArgumentType[]{ArgumentType.Msg});

	/**
	 * The constructor's assert checks codes against MIN_CODE and MAX_CODE. MIN_WARNING is the
	 * default dividing line between errors and warnings.
	 */
	public static final int MIN_CODE = 100;
	public static final int MIN_ERROR = 1000;
	public static final int MAX_ERROR = 1999;
	public static final int MIN_WARNING = 2000;
	public static final int MAX_WARNING = 2999;
	public static final int MAX_CODE = 2999;
	
	/**
	 * Stored as a BigInteger, the type that Notification.getEntity passes to Error.setCode.
	 */
	private final BigInteger code;
	private final List<ArgumentType> argTypes;
	private final String descrID;
	private final String fixHintID;
	private final boolean isError;
	private final String toString;

	
	/**
	 * Used for kinds with no arguments. It delegates with an empty array, so the error flag
	 * follows the default code rule.
	 */
	private NotificationType(int code) {
		this(code, new ArgumentType[]{});
	}
	
	/**
	 * Derives the error flag from the code. For example, MSGRESOURCE 1000 gives 1000 < 2000, which
	 * is true, so it is an error; MISSING_STRING 2000 gives false, so it is a warning.
	 */
	private NotificationType(int code, ArgumentType[] args) {
		this(code, (code < MIN_WARNING), args);	
	}

	/*
	 * This ctor should only be used when NotificationType is not statically encoded for
	 * "Warning-ness".
	 */
	private NotificationType(int code, boolean isError, ArgumentType[] args) {
		// Checked only when assertions are enabled. Every declared code lies between 100 and 2900.
		assert code >= MIN_CODE && code <= MAX_CODE: String.format("Notification code %d out of range.", code);
		this.code = BigInteger.valueOf(code);
		// The array order is the order addArgument requires. The unmodifiable wrapper stops
		// callers from changing the list returned by getArgTypes.
		argTypes = Collections.unmodifiableList(Arrays.asList(args)); 
		this.isError = isError;
		// %04d zero-pads the code, so 100 gives "Description0100" and 2000 gives
		// "Description2000". These ids are what forString matches.
		this.descrID = String.format("%s%04d", NotificationIdType.Description.name(), code);
		this.fixHintID = String.format("%s%04d", NotificationIdType.FixHint.name(), code);
		// Precomputed once, for example "NotificationType.COMMAND_NOT_SUPPORTED(0100)". name() is
		// already set here because the Enum constructor runs first.
		this.toString  = String.format("%s.%s(%04d)", NotificationType.class.getSimpleName(), this.name(), code);
	}

	public BigInteger getCode() { return code; }
	public List<ArgumentType> getArgTypes() { return argTypes; }
	public String getDescrID() { return descrID; }
	public String getFixHintID() { return fixHintID; }
	public boolean isError() { return isError; }
	/**
	 * A BigInteger outside the int range is reduced to its low-order 32 bits by intValue before
	 * the lookup.
	 */
	public static NotificationType forCode(BigInteger code) { return forCode(code.intValue()); }
	
	/**
	 * Scans every constant in declaration order and returns null when no code matches.
	 */
	public static NotificationType forCode(int code) {
		for (NotificationType nt : NotificationType.values()) {
			if (nt.getCode().intValue() == code) return nt;
		}
		return null;
	}
	
	/**
	 * Accepts either resource id form, so "FixHint1102" and "Description1102" both return
	 * CNX_PARAM_MISSING. A null or unmatched string returns null, because String.equals(null) is
	 * false.
	 */
	public static NotificationType forString(String s) {
		for (NotificationType nt : NotificationType.values()) {
			if (nt.getDescrID().equals(s) || nt.getFixHintID().equals(s)) {
				return nt;
			}
		}
		return null;
	}

	/**
	 * Differs from name(). Notification.toString and getEntity use name() and getCode instead.
	 */
	public String toString() { return this.toString; }
}
