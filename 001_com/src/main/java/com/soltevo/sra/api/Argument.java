/*
 * Pairs an ArgumentType with the text that fills it in a notification. A null value is logged at
 * debug level with the two calling source lines and then stored as the text NULL, so the value is
 * never null afterward. Equality and hashing both use the type and the value.
 */
package com.soltevo.sra.api;

import com.soltevo.sra.log.Logger;
import com.soltevo.sra.util.Util;

public class Argument {
	private final Logger log = Logger.getLogger();
	private ArgumentType argType;
	private String value;
	
	public Argument(ArgumentType t, String v) {
		argType = t;
		if (v == null) {
			Exception e = new IllegalStateException();
			StringBuilder sb = new StringBuilder();

			// The exception exists only to capture the stack. Index 0 is this constructor, so
			// indexes 1 and 2 are its caller and that caller's caller.
			StackTraceElement[] stes = e.getStackTrace();

			sb.append("null argument for type ").append(t.name());
			sb.append(" called from ").append(Util.srcLine(stes[1]));
			sb.append(" called from ").append(Util.srcLine(stes[2]));


			log.debug(sb.toString());
		}
		
		value = (v == null)?"NULL":v;
	}
	
	public ArgumentType getType() { return argType; }
	public String getValue() { return value; }

	public String toString() {
		return argType.name() + "=" + value;
	}
	
	public int hashCode() { 	return argType.hashCode() * 37 + value.hashCode();	}
	
	public boolean equals(Object o) {
		if (!(o instanceof Argument) ||  !argType.equals(((Argument)o).argType)) return false;
		if (value == null) return ((Argument)o).value == null;
		return value.equals(((Argument)o).value);
	}
}
