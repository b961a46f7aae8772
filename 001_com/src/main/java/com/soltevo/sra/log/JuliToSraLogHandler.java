/*
 * Routes java.util.logging records into this package's Logger. publish maps the record's level,
 * fills in its message parameters, and posts it with a stack depth that skips the logging
 * framework's frames, so the caller strings name the code that logged.
 */
package com.soltevo.sra.log;

import com.vmware.srm.v2.request.LogLevel;

import java.text.MessageFormat;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class JuliToSraLogHandler extends Handler
{

    private static final Logger sralog = Logger.getLogger();

    /**
     * Nothing to close or flush: each record goes straight onto the Logger's queue.
     */
    @Override
    public void close() throws SecurityException
    {
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void publish(LogRecord record)
    {
        LogLevel logLevel = juliToSraLevel(record.getLevel());
        // The depth is the stack index LogEntry reads caller names from: the first frame past
        // java.util.logging's own frames above this one, plus the 3 frames post adds (post, the
        // LogEntry constructor and its createCallerStrings).
        StackTraceElement[] stes = new Throwable().getStackTrace();
        // Frame 0 is publish itself; the loop bound keeps depth at most the last index.
        int depth = 1;
        while (depth < stes.length - 1 && stes[depth].getClassName().startsWith("java.util.logging.")) {
            depth++;
        }
        sralog.post(logLevel, fmtMsg(record), record.getThrown(), depth + 3);
    }

    /**
     * Only INFO, WARNING and SEVERE have counterparts; every other level, CONFIG and FINE through
     * FINEST included, becomes TRIVIA.
     */
    private LogLevel juliToSraLevel(Level level) {

        if (level.equals(Level.INFO))
        {
            return LogLevel.INFO;
        }
        else if (level.equals(Level.WARNING))
        {
            return LogLevel.WARNING;
        }
        else if (level.equals(Level.SEVERE))
        {
            return LogLevel.ERROR;
        }
        else
        {
            return LogLevel.TRIVIA;
        }
    }

    private String fmtMsg(LogRecord jLog) {

        String msg = jLog.getMessage();
        Object[] params = jLog.getParameters();
        try {
            // For example, the pattern copied {0} files with parameter 3 gives copied 3 files; if
            // MessageFormat throws, the raw message is kept and a warning is logged.
            if (params != null && params.length != 0) {
                msg = MessageFormat.format(msg, params);
            }
        } catch (Exception e) {
            sralog.warning("translaing msg " + msg, e);
        }
        return msg;
    }
}
