/*
 * Appender that writes only the formatted line for each entry; a throwable shows only through what
 * the formatter puts in that line, and no stack trace is printed.
 */
package com.soltevo.sra.log;

import com.vmware.srm.v2.request.LogLevel;

public class SimpleAppender extends Appender
{
    public SimpleAppender(String name, MsgSink msgSink)
    {
        super(name, msgSink);
    }

    public SimpleAppender(String name, MsgSink msgSink, LogLevel level)
    {
        super(name, msgSink, level);
    }

    @Override
    public void performAppend(LogEntry entry)
    {
        msgSink.println(formatter.format(entry));
    }
}
