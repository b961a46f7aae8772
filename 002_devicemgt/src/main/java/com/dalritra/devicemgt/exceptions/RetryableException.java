package com.dalritra.devicemgt.exceptions;

/**
 * 
 * @desc Thrown when a command fails due to timeout on the data connection
 * 
 */

public class RetryableException extends SanModelException{

	public RetryableException(Throwable cause) {
		super(cause);
	}

	public RetryableException(String message) {
		super(message);
	}

	public RetryableException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * No message or cause, so getMessage returns "Unknown Error".
	 */
	public RetryableException() {
		super();
	}
}
