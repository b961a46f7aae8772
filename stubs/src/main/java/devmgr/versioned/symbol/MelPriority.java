/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * Priority of a MEL entry.
 */
public class MelPriority implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int CRITICAL = 0;
    public static final int INFORMATIONAL = 1;

    private int value;

    public MelPriority() {
    }

    public MelPriority(int value) {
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
        return o instanceof MelPriority && ((MelPriority) o).value == value;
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
