package com.dalritra.devicemgt.exceptions;

/**
 *
 * @desc Thrown when the product is unable to connect to a controller
 * 
 */

public class UnableToConnectException extends SanModelException {

    /**
     * Sets a fixed message, so getMessage never falls back to a cause.
     */
    public UnableToConnectException() {
        super("Unable to connect to controller");
    }

    public UnableToConnectException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public UnableToConnectException(final String message) {
        super(message);
    }

    /**
     * With only a cause, getMessage reports the cause's message.
     */
    public UnableToConnectException(final Throwable cause) {
        super(cause);
    }


}
