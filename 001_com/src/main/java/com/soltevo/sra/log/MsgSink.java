package com.soltevo.sra.log;

/**
 * Destination that formatted log messages are written to.
 */

public interface MsgSink
{
    /**
     * Called once per formatted log line.
     */
    public void println(String msg);

    /**
     * ConsoleMsgSink sends traces to standard error. FileMsgSink sends them to the same stream as
     * lines.
     */
    public void printStackTrace(Throwable throwable);
}
