/*
 * Wraps an object array so it can serve as a composite hash-map key. Two keys are equal when their
 * arrays match element by element. The hash is built from each element's hash plus its position.
 * Elements must be non-null, because equals and hashCode call methods on them.
 */
package com.soltevo.sra.config;

import java.util.Arrays;
import java.util.List;

public class MapKey {
	private Object[] array;

	public MapKey(Object... objs) {
		array = objs;
	}

	public MapKey(List<Object> list) {
		this(list.toArray());
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof MapKey) {
			int n = 0;
			int length = array.length;
			if (((MapKey) o).array.length != length)
				return false;
			for (n = 0; n < length; n++)
				if (!array[n].equals(((MapKey) o).array[n]))
					return false;
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int n = 0;
		int retval = 0;
		for (Object o : array) {
			retval += o.hashCode() + n;
			n++;
		}
		// Example: element hashes 10 and 20 give (10+0)+(20+1)=31; the mask keeps every result
		// within 0 to 255.
		retval &= 0xff;
		return retval;
	}

	public String toString() {
		return Arrays.toString(array);
	}
}
