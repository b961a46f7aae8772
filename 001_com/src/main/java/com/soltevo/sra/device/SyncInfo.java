package com.soltevo.sra.device;

import java.util.regex.Pattern;

/**
 * Information about an active synchronize.
 */
public class SyncInfo {
    private final static String SYNC = "sync";
    private final static String SEP = "_";
    
    /**
     * Same value as NONE.initialTime.
     */
    public static final long NO_ONGOING_SYNC = 0L;

    public static final int STARTING = 0;
    public static final int DONE = 100;
    
    /**
     * NONE is a completed sync with an initial time of 0.  This can be a default
     * for "no ongoing sync".
     */
    public final static SyncInfo NONE = new SyncInfo(0L,DONE);
    
    public final long initialTime;
    public final int pctComplete;
    
    private final String toString;
    
    /**
     * Construct SyncInfo object.
     * @param initialTime Milliseconds since 1/1/1970 that represents the starting time
     * of the synchronization.
     * @param pctComplete An integer from 0 to 100, inclusive, specifying how much of the synchronization is complete.
     */
    public SyncInfo(long initialTime, int pctComplete) {
        long now = System.currentTimeMillis();
        // These asserts run only when assertions are enabled; otherwise out-of-range values are
        // stored without complaint, unlike the string constructor, which always checks.
        assert initialTime <= now;
        assert initialTime >= 0L;
        this.initialTime = initialTime;
        
        assert pctComplete >= 0;
        assert pctComplete <= DONE;
        this.pctComplete = pctComplete;


        // Example: initialTime 1300000000000 and pctComplete 40 give "sync_1300000000000_40", the
        // form the string constructor parses.
        StringBuilder sb = new StringBuilder();
        sb.append(SYNC);
        sb.append(SEP).append(initialTime);
        sb.append(SEP).append(pctComplete);
        this.toString = sb.toString();
    }

    /**
     * Construct a SyncInfo object with the current time and a percent-complete of 0.
     */
    public SyncInfo() {
        this(System.currentTimeMillis(),STARTING);
    }
    
    /**
     * Construct SyncInfo object from string parse.
     * 
     * @param syncId A string that looks like a syncId- sync_time_pct,
     *   where time and pct are both nonnegative numbers.
     * @throws SyncIdException If the string is not a valid sync id.
     */
    public SyncInfo(String syncId) throws SyncIdException {
        // split drops trailing empty parts, so "sync_5_" yields two parts and fails the count
        // check.
        String[] parts = syncId.split(Pattern.quote(SEP));
        if (parts.length != 3) {
            throw new SyncIdException(String.format("%s doesn't parse into 3 parts", syncId));
        }
        
        if (!parts[0].equals(SYNC)) {
            throw new SyncIdException(String.format("%s doesn't begin with %s%s", syncId, SYNC, SEP));
        }
        
        try {
            this.initialTime = Long.parseLong(parts[1]);
            this.pctComplete = Integer.parseInt(parts[2]);
        }
        catch (NumberFormatException fe) {
            throw new SyncIdException(String.format("failure to parse one or both number fields in %s", syncId));
        }
        // The upper bound is the clock at parse time, so a string carrying a future time is
        // rejected.
        if (initialTime < 0L || initialTime > System.currentTimeMillis()) {
            throw new SyncIdException(String.format("%s time field invalid", syncId));
        }
        if (pctComplete < 0 || pctComplete > DONE) {
            throw new SyncIdException(String.format("%s pct field invalid", syncId));
        }
        
        // The input string is kept, so "sync_5_040" prints with its leading zero yet equals
        // "sync_5_40", because equals compares the parsed numbers.
        this.toString = syncId;
    }
    
    @Override
    public String toString() {
        return toString;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SyncInfo) {
            return (initialTime == ((SyncInfo) obj).initialTime  &&
                    pctComplete == ((SyncInfo) obj).pctComplete);
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Uses only the fields equals compares, so equal objects hash alike. Example: time 0x1234
        // and pct 40 give 0x34 | 40 = 60.
        return (int)(initialTime & 0xff) | pctComplete;
    }
    
    /**
     * Current implementation is that a sync is the same if the initial time is the same
     * @param other SyncInfo to compare to.
     */
    public boolean isSameSync(SyncInfo other) {
        // Ignores pctComplete, so two stages of one sync match here but not under equals.
        return initialTime == other.initialTime;
    }
}
