package com.dalritra.devicemgt.exceptions;

/**
 *
 * @desc Thrown when an inability to communicate with the platform for some reason
 * 
 */

public class PlatformServiceUnavailableException extends SanModelException {

    /**
     * No message or cause, so getMessage returns "Unknown Error".
     */
    public PlatformServiceUnavailableException() {
    }

    public PlatformServiceUnavailableException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public PlatformServiceUnavailableException(final String message) {
        super(message);
    }

    /**
     * With only a cause, getMessage reports the cause's message.
     */
    public PlatformServiceUnavailableException(final Throwable cause) {
        super(cause);
    }

    
}
