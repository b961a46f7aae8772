package com.soltevo.sra.handlers;

import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationType;

/**
 * Handler for commands that are not supported; it reports
 * COMMAND_NOT_SUPPORTED for the requested command.
 */
public class UnsupportedOperationHandler extends RequestHandler {
    
    @Override
    public boolean requiresWriteLock() {
        // No array state is changed, so no write lock is requested.
        return false;
    }

    /**
     * Adds a COMMAND_NOT_SUPPORTED error naming the command to the
     * notification sink.
     */
    @Override
    public void go() {
        // The request ends with only this error in nSink; no results element is attached.
        Notification error = new Notification(NotificationType.COMMAND_NOT_SUPPORTED);
        error.addArgument(ArgumentType.Command, commandName);
        nSink.add(error);
    }
}
