/*
 * Result of one reachability test to a remote array: whether it answered, when the test ran and
 * the round-trip time.
 */
package com.dalritra.devicemgt.model;

import java.util.Date;

public class RemoteCommunicationData extends ManagedObject {

    /**
     * False by default, so a fresh object reads as unreachable until a result is stored.
     */
    private boolean reachable;
    private Date testTime;
    /**
     * 0 until set; read it together with testTime, which stays null until a test result is stored.
     */
    private long roundTripMicros;

    public boolean isReachable() {
        return reachable;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public Date getTestTime() {
        return testTime;
    }

    public void setTestTime(Date testTime) {
        this.testTime = testTime;
    }

    public long getRoundTripMicros() {
        return roundTripMicros;
    }

    public void setRoundTripMicros(long roundTripMicros) {
        this.roundTripMicros = roundTripMicros;
    }
}
