package com.soltevo.sra.device;

import java.util.regex.Pattern;

/**
 * Handle a sync id.
 */
public class SyncId {
    /**
     * Quoted so split treats the separator as literal text rather than as a regular expression.
     */
    private static final String UNDERSCORE = Pattern.quote("_");

    /**
     * Earliest time either constructor accepts; a time before this, or later than the current
     * clock, is rejected.
     */
    public static final long BASETIME = 1299704991873L;

    public final long time;
    private final String toString;

    /**
     * Create a sync id with the current time.
     * @param sequence Input sequence number. Always 0 for the first one created
     *   in a given millisecond. 
     * @throws IllegalArgumentException If the time value falls outside BASETIME to the current system time.
     */
    public SyncId(int sequence) {
        this(System.currentTimeMillis(), sequence);
    }
    
    /**
     * Create a sync id with a specified time.
     * @param time the time in milliseconds since 1/1/1970.
     * @param sequence Input sequence number. Always 0 for the first one created
     *   in a given millisecond.
     * @throws IllegalArgumentException If the time value falls outside BASETIME to the current system time.
     */
    public SyncId(long time, int sequence) {
        this.time = time;
        
        if (time < BASETIME || time > System.currentTimeMillis()) {
            throw new IllegalArgumentException(String.format("time value %d out of range", time));
        }
        
        this.toString = createSyncIdString(time, sequence);
    }
    
    /**
     * Impose a SyncId interpretation on a string.
     * @param syncIdString The string that should hold a sync id.
     * @throws NumberFormatException
     */
    public SyncId(String syncIdString) {    
        if (!syncIdString.startsWith("sync_")) {
            throw new IllegalArgumentException("Invalid syncId format " + syncIdString);
        }
        // Only the time part is parsed: "sync_1300000000000_2" gives time 1300000000000. The
        // sequence part is never checked, and "sync_" alone has no split[1] and throws
        // ArrayIndexOutOfBoundsException.
        String[] split = syncIdString.split(UNDERSCORE);
        
        time = Long.parseLong(split[1]);
        if (time < BASETIME || time > System.currentTimeMillis()) {
            throw new IllegalArgumentException("time value out of range");
        }

        // The input is kept as given, so toString returns it unchanged, leading zeros included.
        this.toString = syncIdString;
    }

    @Override
    public String toString() {
        return toString;
    }
    
    /**
     * @param time Milliseconds since 1/1/1970.
     * @param sequence See constructor.
     * @return The id string.
     */
    public static String createSyncIdString(long time, int sequence) {
        // Example: time 1300000000000 and sequence 2 give "sync_1300000000000_2".
        return String.format("sync_%d_%d", time, sequence);
    }
}
