package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * Decides whether two protocol objects of the same kind are equal for change detection. By
 * default every field counts: two objects are equal when they serialize to the same bytes.
 * Subclasses compare only the fields that matter to them.
 */
public class SymbolObjectCompare
{
	public boolean areEqual(Object o1, Object o2)
	{
		return Arrays.equals(serialize(o1), serialize(o2));
	}

	private static byte[] serialize(Object o)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(o);
			out.close();
			return bytes.toByteArray();
		}
		catch (IOException ex)
		{
			throw new IllegalArgumentException("Not comparable: " + o, ex);
		}
	}
}
