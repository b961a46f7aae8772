/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * Write mode of a remote mirror (same numbers as the adapter's write modes).
 */
public class WriteMode implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int SYNCHRONOUS = 0;
    public static final int ASYNCHRONOUS = 1;
    public static final int CONSISTENT_ASYNC = 2;

    private int value;

    public WriteMode() {
    }

    public WriteMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WriteMode && ((WriteMode) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
