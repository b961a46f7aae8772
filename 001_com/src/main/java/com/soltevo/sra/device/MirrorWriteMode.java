/*
 * Pairs each mirror write mode with a fixed number from 0 to 2. forNumber turns a number back into
 * its mode by scanning all constants, and returns null for any other value.
 */
package com.soltevo.sra.device;

public enum MirrorWriteMode {
    SYNCHRONOUS(0),
    ASYNCHRONOUS(1),
    CONSISTENT_ASYNC(2);
    
    private final int number;
    private MirrorWriteMode(int number) {
        this.number = number;
    }
    
    public static MirrorWriteMode forNumber(int n) {
        for (MirrorWriteMode mode : MirrorWriteMode.values()) {
            if (mode.number == n) {
                return mode;
            }
        }
        return null;
    }
    public int getNumber() {
        return number;
    }
}
