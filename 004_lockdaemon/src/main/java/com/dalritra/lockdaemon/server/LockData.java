/*
 * Server-side record of one held lock: the owner's client id, the lock name and when the owner was
 * last heard from. The timestamp starts at creation, touch renews it on each heartbeat, and
 * isLockStale compares the elapsed time with timeoutInterval.
 */
package com.dalritra.lockdaemon.server;

/**
 * Keep the data about the current holder of the lock so we can expire
 * stale ones.
 *
 */
public class LockData {

    private String clientId;
    private String name;
    private long lastHeartBeat;
    private long timeoutInterval;

    public LockData(String clientId, String name, long timeoutInterval) {
        this.clientId = clientId;
        this.name = name;
        this.lastHeartBeat = System.currentTimeMillis();
        this.timeoutInterval = timeoutInterval;
    }

    public String getClientId() {
        return clientId;
    }

    public long getLastHeartBeat() {
        return lastHeartBeat;
    }

    public String getName() {
        return name;
    }

    public synchronized void touch() {
        lastHeartBeat = System.currentTimeMillis();
    }
    
    /**
     * Example: with a 25000 ms timeout, a last beat 25000 ms ago is not stale, but one 25001 ms
     * ago is.
     */
    public synchronized boolean isLockStale() {
        long diff =System.currentTimeMillis()-lastHeartBeat;
        
        return diff>timeoutInterval;
    }
}
