/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * Result of a mirror communication test.
 */
public class MirrorCommTestResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean reachable;
    private long testTime;  // ms since the epoch
    private long roundTripMicros;  // measured; 0 when not reachable

    public MirrorCommTestResult() {
    }

    public boolean getReachable() {
        return reachable;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public long getTestTime() {
        return testTime;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }

    public long getRoundTripMicros() {
        return roundTripMicros;
    }

    public void setRoundTripMicros(long roundTripMicros) {
        this.roundTripMicros = roundTripMicros;
    }
}
