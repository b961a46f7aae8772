/*
 * Appender that writes the formatted line and then the entry's throwable. A throwable that has a
 * cause and whose class sits directly in the package of SanModelException is replaced by a heading
 * line naming it, followed by its cause's stack trace. Any other throwable prints its own full
 * stack trace.
 */
package com.soltevo.sra.log;

import com.dalritra.devicemgt.exceptions.SanModelException;

public class ExceptionExpandingAppender extends Appender
{
    /**
     * Used to identify Controller exceptions.
     */
    public static final String DEVMGT_X_PKG = SanModelException.class.getPackage()
            .getName();

    public ExceptionExpandingAppender(String name, MsgSink msgSink)
    {
        super(name, msgSink);
    }

    @Override
    public void performAppend(LogEntry entry)
    {
        msgSink.println(formatter.format(entry));

        Throwable exception = entry.getThrowable();

        if (exception != null)
        {
            // The package test is exact equality, so exceptions from subpackages take the
            // full-trace path.
            String xPkgName = exception.getClass().getPackage().getName();
            String xName = exception.getClass().getSimpleName();

            // if DEV MGT exception, just write the cause if there is one
            if (!xPkgName.equals(DEVMGT_X_PKG) || exception.getCause() == null)
            {
                msgSink.printStackTrace(exception);
            }
            else
            {
                Throwable cause = exception.getCause();
                if (cause != null)
                {
                    msgSink.println(String.format("Underlying cause of %s is", xName));
                }
                msgSink.printStackTrace(cause);
            }
        }
    }
}
