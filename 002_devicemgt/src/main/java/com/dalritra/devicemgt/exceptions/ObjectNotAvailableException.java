package com.dalritra.devicemgt.exceptions;

/**
 *
 * @desc Thrown when an object referenced by the caller is not available
 * 
 */

public class ObjectNotAvailableException extends SanModelException {
    /**
     * Sets a fixed message, so getMessage never falls back to a cause.
     */
    public ObjectNotAvailableException() {
        super("Object not available");
    }

    public ObjectNotAvailableException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ObjectNotAvailableException(final String message) {
        super(message);
    }

    /**
     * With only a cause, getMessage reports the cause's message.
     */
    public ObjectNotAvailableException(final Throwable cause) {
        super(cause);
    }
}
