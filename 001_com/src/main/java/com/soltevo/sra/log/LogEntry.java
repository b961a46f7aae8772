package com.soltevo.sra.log;

import com.vmware.srm.v2.request.LogLevel;

/**
 * LogEntry represents a logable message. A log entry contains the optional
 * `throwable' and fields that describe the caller of the log method that
 * generated the entry.
 */
public class LogEntry
{

    // Immutable data.
    private final long time;
    private final LogLevel msgLevel;
    private final Throwable throwable;
    private final String msg;
    private final String[] callerStrings;
    private final String threadName;

    /**
     * Indexes into the array returned by getCallerStrings.
     */
    public static int CSI_MODULE = 0, CSI_CALLERS = 1;

    /**
     * Time, caller names and thread name are captured here, on the posting thread, not on the
     * logger thread that later formats the entry.
     */
    LogEntry(LogLevel msgLevel, String msg, Throwable throwable, int callerDepth) {

        this.msgLevel = msgLevel;
        this.throwable = throwable;
        this.msg = msg;
        time = System.currentTimeMillis();
        callerStrings = createCallerStrings(callerDepth);
        String name = Thread.currentThread().getName();
        // Keeps formatters from failing on a null thread name.
        threadName = name == null ? "null" : name;
    }

    public long getTime()
    {
        return time;
    }

    public LogLevel getMsgLevel()
    {
        return msgLevel;
    }

    public Throwable getThrowable()
    {
        return throwable;
    }

    public String getMsg()
    {
        return msg;
    }

    /**
     * Returns the caller's simple class name and a " :: " caller summary.
     */
    private String[] createCallerStrings(int callerDepth) {

        // the trace given to an exception includes the trace
        // generated inside that exception's ctor. if sts.length >=
        // callerDepth+2 then there IS an ST deeper than the
        // client's caller Log.

        String[] ret = new String[2];

        /*
         * callerDepth denotes the level his class and Logger's names are
         * included in the stack trace, such that
         *
         * stes[callerDepth] is this instance's creator. stes[callerDepth+1] is
         * the class that called that ctor stes[callerDepth+2] is that class'
         * caller
         */

        int n = callerDepth;
        // Frames count from here. For example, caller, then info, then post, then the LogEntry
        // constructor, then this method puts the caller at index 4, which is DEF_CALLER_DEPTH.
        StackTraceElement[] stes = new IllegalStateException().getStackTrace();
        ret[CSI_MODULE] = getSimpleName(stes[n]);
        if (stes.length >= n + 2) {
            // Arguments evaluate left to right, so the direct caller comes first and its caller
            // second, e.g. " :: Foo.bar 42, Baz.run 17".
            ret[CSI_CALLERS] = String.format(" :: %s, %s", srcLine(stes[n++]),
                    srcLine(stes[n++]));
        } else if (stes.length >= n + 1) {
            ret[CSI_CALLERS] = String.format(" :: %s", srcLine(stes[n++]));
        } else {
            ret[CSI_CALLERS] = "";
        }
        return ret;
    }

    private String getSimpleName(StackTraceElement ste) {
        String className = ste.getClassName();
        // A name without a dot is kept whole, since lastIndexOf gives -1. Nested classes keep the
        // "Outer$Inner" form.
        return className.substring(className.lastIndexOf(".") + 1);
    }

    private String srcLine(StackTraceElement ste) {

        return String.format("%s.%s %s", getSimpleName(ste), ste.getMethodName(),
                ste.getLineNumber());
    }

    public String[] getCallerStrings()
    {
        return callerStrings;
    }

    public String getThreadName()
    {
        return threadName;
    }

}
