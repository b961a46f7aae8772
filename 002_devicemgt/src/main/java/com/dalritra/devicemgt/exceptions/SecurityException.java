/*
 * A SanModelException with no message; inside its package it shadows java.lang.SecurityException.
 */
package com.dalritra.devicemgt.exceptions;

public class SecurityException extends SanModelException {

    public SecurityException() {
    }
}
