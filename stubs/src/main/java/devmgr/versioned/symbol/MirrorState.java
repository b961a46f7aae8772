/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * Status of one side of a remote mirror.
 */
public class MirrorState implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int SYNCHRONIZED = 0;
    public static final int SYNCHRONIZING = 1;
    public static final int SUSPENDED = 2;
    public static final int UNSYNCHRONIZED = 3;
    public static final int FAILED = 4;
    public static final int UNKNOWN = 5;

    private int value;

    public MirrorState() {
    }

    public MirrorState(int value) {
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
        return o instanceof MirrorState && ((MirrorState) o).value == value;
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
