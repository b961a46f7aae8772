/*
 * Writes log lines and stack traces to one caller-supplied PrintStream, which this class neither
 * synchronizes nor closes.
 */
package com.soltevo.sra.log;

import java.io.PrintStream;

public class FileMsgSink implements MsgSink
{
    private PrintStream printStream;

    public FileMsgSink(PrintStream printStream) {

        this.printStream = printStream;
    }

    @Override
    public void println(String msg)
    {
        printStream.println(msg);
    }

    @Override
    public void printStackTrace(Throwable throwable)
    {
        throwable.printStackTrace(printStream);
    }
}
