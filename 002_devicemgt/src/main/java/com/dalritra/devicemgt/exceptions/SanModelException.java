/*
 * Base checked exception for the model, whose getMessage never yields null. It returns the
 * constructor message first, otherwise the cause's message, otherwise "Unknown Error", and
 * getLocalizedMessage returns the same text.
 */
package com.dalritra.devicemgt.exceptions;

/**
 *
 * @desc Top of our exception stack, Exceptions should always inherit from
 *       this
 *
 */

public class SanModelException extends Exception {

	/**
	 * Set only by the constructors that take a message, so getMessage can tell an explicit message
	 * from none.
	 */
	String msg;
    public SanModelException() {
    }

    public SanModelException(String message, Throwable cause) {
        super(message, cause);
        msg=message;
    }

    public SanModelException(String message) {
        super(message);
        msg=message;
    }

    /**
     * super(cause) gives Throwable the cause's toString as detail, but getMessage ignores that and
     * returns the cause's own message.
     */
    public SanModelException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getLocalizedMessage(){
    	return getMessage();
    }

    /**
     * Example: with no message and a cause whose message is "timeout", the result is "timeout";
     * with neither, it is "Unknown Error".
     */
    @Override
    public String getMessage(){
    	String ret=msg;
    	if(msg==null && getCause()!=null){
    		ret=getCause().getMessage();
    	}
    	if(ret==null){
    		ret="Unknown Error";
    	}
    	return ret;
    }

    /**
     * Prints each fallback: the no-argument exception shows "Unknown Error" twice, and the second
     * one shows "Password invalid" twice.
     */
    public static void main(String[] args) {
    	SanModelException x=new SanModelException();
    	System.out.println(x.getMessage());
    	System.out.println(x.getLocalizedMessage());
    	x=new SanModelException("Password invalid");
    	System.out.println(x.getMessage());
    	System.out.println(x.getLocalizedMessage());

    	x=new SecurityException();
    	System.out.println(x.getMessage());
    	System.out.println(x.getLocalizedMessage());
	}
}
