package com.soltevo.sra;

/**
 * What SraDb keeps about a test-failover snapshot: its name and its creation time in
 * milliseconds since 1970.
 */
public class SnapInfo
{
    private final String name;
    private final long time;

    public SnapInfo(String name, long time)
    {
        this.name = name;
        this.time = time;
    }

    public String getName()
    {
        return name;
    }

    public long getTime()
    {
        return time;
    }

    @Override
    public String toString()
    {
        return String.format("SnapInfo[name:%s,time:%d]", name, time);
    }
}
