package com.dalritra.devicemgt.exceptions;

/**
 *
 * @desc Thrown when a command is sent against an unknown SAN object such as
 *       hosts or volumes
 * 
 */

public class UnknownSanObjectException extends SanModelException {

    /**
     * No message or cause, so getMessage returns "Unknown Error".
     */
    public UnknownSanObjectException() {
    }

    public UnknownSanObjectException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public UnknownSanObjectException(final String message) {
        super(message);
    }

    /**
     * With only a cause, getMessage reports the cause's message.
     */
    public UnknownSanObjectException(final Throwable cause) {
        super(cause);
    }



}
