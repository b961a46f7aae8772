package com.dalritra.devicemgt.exceptions;

/**
 * 
 * @desc Thrown when an array added to a session is a duplicate entry
 * 
 */

public class DuplicateArrayException extends SanModelException {
	public DuplicateArrayException(String ipAddress){
		super("Unable to add a duplicate IP address of :"+ipAddress);
	}

	/**
	 * Leaves the message unset, so getMessage returns "Unknown Error".
	 */
	public DuplicateArrayException() {
		super();
	}
}
