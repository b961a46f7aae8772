/*
 * Formats an entry as one line: timestamp, tag, thread name padded or cut to 10, module (the
 * logging class's simple name) padded or cut to 25, level padded to 7, and the message with any
 * exception folded in. The last line is reused when the same entry object arrives again under the
 * same tag.
 */
package com.soltevo.sra.log;

import java.util.Date;

public class SrmLogFormatter extends LogEntryFormatter {
    private static final int THREADNAME_MAX = 10;

    private static final int MODULENAME_MAX = 25;

    public static final String FORMAT = "%s %s %-" + THREADNAME_MAX + "s %-" + MODULENAME_MAX + "s %-"
            + LogEntryFormatter.MAX_LOGLEVEL_VALUE_LENGTH + "s %s";

    private LogEntry previousEntry;

    private String previousResult;

    private String previousTag;

    @Override
    public String format(LogEntry entry) {

        synchronized (mutex) {
            if (entry.equals(previousEntry) && this.tag.equals(previousTag)) {

                return previousResult;
            }

            String dts = TIMESTAMP_FMT.format(new Date(entry.getTime()));
            String lvl = entry.getMsgLevel().value();
            Throwable throwable = entry.getThrowable();
            String msg = entry.getMsg();
            String threadName = entry.getThreadName();

            if (threadName.length() > THREADNAME_MAX) {
                threadName = threadName.substring(0, THREADNAME_MAX - 3) + "...";
            }

            String moduleName = entry.getCallerStrings()[LogEntry.CSI_MODULE];

            if (moduleName.length() > MODULENAME_MAX) {
                // For example, a 30-character name keeps its first 22 characters plus ..., exactly
                // 25.
                moduleName = moduleName.substring(0, MODULENAME_MAX - 3) + "...";
            }

            if (throwable != null) {
                // Only the exception's class name and message enter the line; no stack trace is
                // written here.
                msg = fmtX(throwable, msg);
            }

            previousEntry = entry;
            previousResult = String.format(FORMAT, dts, this.tag, threadName, moduleName, lvl, msg);
            previousTag = this.tag;

            return previousResult;
        }

    }

}
