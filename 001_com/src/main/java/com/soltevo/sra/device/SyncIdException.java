package com.soltevo.sra.device;

/**
 * Indicates that a sync id is invalid.
 */
public class SyncIdException extends Exception {
    /**
     * Checked exception, so callers of SyncInfo(String) must handle or declare it.
     */
    public SyncIdException(String msg) {
        super(msg);
    }
}
