/*
 * A one-shot signal: a waiter blocks in waitFor until release is called or two minutes pass, and
 * the releasing side can leave a failure in the error slot for the waiter to read.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Class used to wait for the data to be refreshed.
 *
 */
public class RefreshRequestToken {

    private CountDownLatch latch = new CountDownLatch(1);
    private Throwable error;

    public boolean waitFor() throws InterruptedException {
        // Returns false on timeout instead of throwing, so callers must check the result; after
        // release it returns true at once.
        return latch.await(2, TimeUnit.MINUTES);
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    void release() {
        // The count starts at 1, so the first call wakes every waiter and later calls change
        // nothing.
        latch.countDown();
    }
}
