/*
 * Formats an entry as one line: timestamp, tag, thread name padded or cut to 10, level padded to
 * 7, the message with any exception folded in, and the caller string naming the logging frames.
 */
package com.soltevo.sra.log;

import java.util.Date;

public class SraLogFormatter extends LogEntryFormatter
{
    private static final int THREADNAME_MAX = 10;

    public static final String FORMAT = "%s %s %-" + THREADNAME_MAX + "s %-"
            + LogEntryFormatter.MAX_LOGLEVEL_VALUE_LENGTH + "s %s %s";

    private LogEntry previousEntry;
    private String previousResult;
    private String previousTag;

    @Override
    public String format(LogEntry entry)
    {
        synchronized (mutex)
        {
            // LogEntry does not override equals, so the cache hits only for the same entry object
            // under an unchanged tag, as when one entry reaches several appenders that share this
            // formatter.
            if (entry.equals(previousEntry) && this.tag.equals(previousTag))
            {
                return previousResult;
            }

            String dts = TIMESTAMP_FMT.format(new Date(entry.getTime()));
            String lvl = entry.getMsgLevel().value();
            Throwable throwable = entry.getThrowable();
            String msg = entry.getMsg();
            String threadName = entry.getThreadName();

            if (threadName.length() > THREADNAME_MAX)
            {
                // For example, pool-1-thread-12, which has 16 characters, becomes pool-1-... at
                // exactly 10.
                threadName = threadName.substring(0, THREADNAME_MAX - 3) + "...";
            }

            if (throwable != null)
            {
                msg = fmtX(throwable, msg);
            }

            String callerStr = entry.getCallerStrings()[LogEntry.CSI_CALLERS];

            previousEntry = entry;
            previousResult = String.format(FORMAT, dts, this.tag, threadName, lvl, msg,
                    callerStr);
            previousTag = this.tag;

            return previousResult;
        }
    }
}
