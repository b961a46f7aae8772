package com.soltevo.sra.log;

import com.vmware.srm.v2.request.LogLevel;

/**
 * Base appender. Entries that pass the level check go to performAppend. Equality uses the name
 * alone, matching Logger's duplicate-name check.
 */
public abstract class Appender
{

    /** The default log entry formatter. */
    public static final LogEntryFormatter DEFAULT_FORMATTER = new SrmLogFormatter();

    /** The default message level. */
    public static final LogLevel DEFAULT_LOG_LEVEL = LogLevel.INFO;

    /** Console appender name. */
    public static final String CONSOLE = "Console";

    /** Logger name for SRM log. */
    public static final String SRM = "SRM";

    /** Logger name for SRA log. */
    public static final String SRA = "SRA";

    protected final MsgSink msgSink;

    protected final String name;

    /** The level at which to log messages at the Appender's level. */
    protected LogLevel level;

    /** The default level at which to log messages at the Appender's level. */
    protected LogLevel defaultLogLevel = DEFAULT_LOG_LEVEL;

    /** Log entry formatter. */
    protected LogEntryFormatter formatter = DEFAULT_FORMATTER;

    /**
     * Whether the appender has performed the initial appending of past entires
     */
    protected boolean firstAppend = true;

    /**
     * Logger replays retained entries to an appender once, while this is true.
     */
    public boolean isFirstAppend()
    {
        return firstAppend;
    }

    public void setFirstAppend(boolean firstAppend)
    {
        this.firstAppend = firstAppend;
    }

    public Appender(String name, MsgSink msgSink)
    {
        // With no explicit level, the appender follows the default level that Logger sets on it.
        this(name, msgSink, null);
    }

    public Appender(String name, MsgSink msgSink, LogLevel level)
    {
        this.name = name;
        this.msgSink = msgSink;
        this.level = level;
    }

    /**
     * @param entry
     * @return the outcome, whether an appending actually occurred
     */
    public boolean append(LogEntry entry)
    {
        // An entry passes when its level is declared no later in LogLevel than the effective
        // level. The enum's declaration order therefore acts as the severity order.
        if (entry.getMsgLevel().ordinal() <= getEffectiveLogLevel().ordinal())
        {
            performAppend(entry);
            return true;
        }
        return false;
    }

    protected abstract void performAppend(LogEntry entry);

    public void setLogLevel(LogLevel newLevel)
    {
        this.level = newLevel;
    }

    public void setDefaultLogLevel(LogLevel newLevel)
    {
        this.defaultLogLevel = newLevel;
    }

    public LogLevel getEffectiveLogLevel()
    {
        // An explicit level wins; null falls back to the default.
        return level == null ? defaultLogLevel : level;
    }

    public void setFormatter(LogEntryFormatter lef)
    {
        this.formatter = lef;
    }

    public LogEntryFormatter getFormatter()
    {
        return formatter;
    }

    public String getName()
    {
        return this.name;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof Appender)
        {
            return name.equals(((Appender) o).name);
        }
        else
        {
            return false;
        }
    }
}
