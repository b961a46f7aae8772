package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;

import devmgr.versioned.symbol.ObjectRef;
import devmgr.versioned.symbol.SYMbolAPIClientV1;

import java.util.Arrays;
import java.util.logging.Logger;

/**
 * Small helpers shared by the SYMbol protocol classes: passwords, byte compares and the
 * conversions between reference tokens, WWNs and their hex strings.
 */
public class Utility
{
	public static void showInfo(String msg)
	{
		Logger.getLogger(Utility.class.getName()).info(msg);
	}

	/**
	 * The client sends this password with every later request.
	 */
	public static void setClientPassword(String password, SYMbolAPIClientV1 client)
	{
		client.setSessionPassword(password);
	}

	/**
	 * True when both arrays hold the same bytes; two nulls are equal.
	 */
	public static boolean rawCompare(byte[] b1, byte[] b2)
	{
		return Arrays.equals(b1, b2);
	}

	/**
	 * WWN as upper-case hex pairs separated by colons, e.g. "60:0A:0B:80", whatever
	 * ByteUtils.wwnUseColons says; this is the form the adapter compares.
	 */
	public static String wwnString(byte[] wwn)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < wwn.length; i++)
		{
			if (i > 0)
				sb.append(':');
			sb.append(String.format("%02X", wwn[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Parses an id or WWN in either form, with or without colons, back to its bytes.
	 */
	public static byte[] hexToBytes(String hex)
	{
		String s = hex.replace(":", "");
		if (s.length() % 2 != 0)
			throw new IllegalArgumentException("Not a hex string: " + hex);
		byte[] ret = new byte[s.length() / 2];
		for (int i = 0; i < ret.length; i++)
			ret[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return ret;
	}

	/**
	 * The model id of a protocol object: its reference token as ByteUtils.getHexString makes it.
	 * A null ref gives null.
	 */
	public static String idOf(ObjectRef ref)
	{
		return ref == null ? null : ByteUtils.getHexString(ref.getRefToken());
	}

	public static ObjectRef toRef(String id)
	{
		return new ObjectRef(hexToBytes(id));
	}

	/**
	 * Compares two WWN strings, ignoring case and colons.
	 */
	public static boolean sameWwn(String w1, String w2)
	{
		return w1 != null && w2 != null
				&& w1.replace(":", "").equalsIgnoreCase(w2.replace(":", ""));
	}
}
