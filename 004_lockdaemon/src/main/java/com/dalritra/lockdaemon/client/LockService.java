package com.dalritra.lockdaemon.client;

/**
 * The service to manage central locks.
 *
 */
public interface LockService {
    //request a lock
    public Lock requestLock(String lockName);
    //release a lock
    public void releaseLock(Lock lock);
    /**
     * Whether the last heart beat was succesfully sent to server
     */
    public boolean isLastHeartBeatSuccess();


}
