/*
 * Base of the entry formatters: holds the tag that subclasses print on each line, guarded by
 * mutex, which subclasses also lock while formatting. It also supplies the shared timestamp format
 * and the exception summary they use.
 */
package com.soltevo.sra.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class LogEntryFormatter
{

    public static final int MAX_LOGLEVEL_VALUE_LENGTH = 7;

    public static final DateFormat TIMESTAMP_FMT = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", new Locale("en", "US"));

    protected String tag = Logger.DEFAULT_TAG;

    protected Object mutex = new Object();

    public abstract String format(LogEntry entry);

    public String getTag()
    {
        synchronized (mutex)
        {
            return this.tag;
        }
    }

    public void setTag(String newtag)
    {
        synchronized (mutex)
        {
            tag = newtag;
        }
    }

    protected String fmtX(Throwable e, String context) {

        String name = e.getClass().getSimpleName();
        String msg = e.getMessage();
        // For example, an IOException with message disk full and context copying gives IOException
        // while copying : disk full; a null or blank message drops the part after the colon.
        if (msg == null || msg.trim().isEmpty()) {
            return String.format("%s while %s", name, context);
        } else {
            return String.format("%s while %s : %s", name, context, msg);
        }
    }
}
