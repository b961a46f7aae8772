/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * Identifies a premium feature.
 */
public class FeatureId implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int SNAPSHOT = 1;
    public static final int VOLUME_COPY = 2;
    public static final int STORAGE_PARTITIONING = 3;
    public static final int REMOTE_MIRROR = 4;

    private int value;

    public FeatureId() {
    }

    public FeatureId(int value) {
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
        return o instanceof FeatureId && ((FeatureId) o).value == value;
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
