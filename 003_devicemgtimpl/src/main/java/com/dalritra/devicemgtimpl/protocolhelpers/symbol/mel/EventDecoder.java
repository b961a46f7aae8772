/*
 * Static helpers that turn a MEL entry's numeric codes into display text. Category and component
 * codes are looked up in fixed name tables, the event type and sense codes are printed as padded
 * hex, and the source controller index becomes a letter. The other getters pass a field through
 * unchanged or wrap the timestamp in a Date.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel;

import devmgr.versioned.symbol.MelEntry;
import devmgr.versioned.symbol.MelPriority;

import java.util.Date;

/**
 * Turns the coded fields of a MEL entry into the text a MelEvent carries.
 */
public class EventDecoder
{
	/**
	 * The code is used as the index into these tables. Entry 0 serves only as the fallback prefix.
	 */
	private static final String[] CATEGORIES = {"Unknown", "Error", "Failure", "Command", "Notification", "State"};
	private static final String[] COMPONENTS = {"Unknown", "Storage Array", "Controller", "Tray", "Drive",
		"Volume Group", "Volume", "Snapshot", "Mapping", "Remote Mirror", "Volume Copy", "Host"};

	private static String lookup(String[] names, int code)
	{
		// Code 0, a negative code or one past the end gives the prefix plus the code. For example,
		// component 12 gives "Unknown (12)" and category 0 gives "Unknown (0)", never a plain
		// "Unknown".
		return code > 0 && code < names.length ? names[code] : names[0] + " (" + code + ")";
	}

	public static String getEventCategory(MelEntry entry)
	{
		return lookup(CATEGORIES, entry.getCategory());
	}

	public static String getComponentType(MelEntry entry)
	{
		return lookup(COMPONENTS, entry.getComponentType());
	}

	/**
	 * The event code in hex, e.g. "0x4001".
	 */
	public static String getEventType(MelEntry entry)
	{
		// %04X pads to at least four digits. A wider code is printed in full.
		return String.format("0x%04X", entry.getEventType());
	}

	public static String getEventPriority(MelEntry entry)
	{
		// Any priority other than CRITICAL reads as Informational.
		return entry.getPriority().getValue() == MelPriority.CRITICAL ? "Critical" : "Informational";
	}

	public static Date getDate(MelEntry entry)
	{
		// Date takes the timestamp as milliseconds since the epoch.
		return new Date(entry.getTimeStamp());
	}

	public static String getComponentLocation(MelEntry entry)
	{
		return entry.getComponentLocation();
	}

	public static String getDescription(MelEntry entry)
	{
		return entry.getDescription();
	}

	/**
	 * Sense codes as "ASC/ASCQ" in hex, e.g. "0x3F/0x0E".
	 */
	public static String getAscAscq(MelEntry entry)
	{
		// Each code is padded to two hex digits.
		return String.format("0x%02X/0x%02X", entry.getAsc(), entry.getAscq());
	}

	/**
	 * Controller 0 is A, 1 is B.
	 */
	public static String getEventSourceController(MelEntry entry)
	{
		// The index is added to 'A', so 0 gives "A", 1 gives "B" and 2 gives "C".
		return String.valueOf((char) ('A' + entry.getSourceController()));
	}
}
