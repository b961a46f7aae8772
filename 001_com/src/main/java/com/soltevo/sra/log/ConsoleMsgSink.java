/*
 * Writes log lines to standard output; the static mutex serializes println across all instances.
 */
package com.soltevo.sra.log;

public class ConsoleMsgSink implements MsgSink
{

    private static final Object mutex = new Object();

    @Override
    public void println(String msg)
    {
        synchronized (mutex)
        {
            System.out.println(msg);
        }
    }

    @Override
    public void printStackTrace(Throwable throwable)
    {
        // Stack traces go to standard error, outside the mutex.
        throwable.printStackTrace();
    }

}
