/*
 * Checked SanModelException subtype for a failed data connection. Its no-argument form supplies a
 * default message, and the others pass the message and cause to the base.
 */
package com.dalritra.devicemgt.exceptions;

/**
 *
 * @desc Thrown when the data connection fails
 * 
 */

public class DataConnectionException extends SanModelException {

	public DataConnectionException() {
        super("Data Connection Exception");
    }

    public DataConnectionException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public DataConnectionException(final String message) {
        super(message);
    }

    public DataConnectionException(final Throwable cause) {
        super(cause);
    }


}
