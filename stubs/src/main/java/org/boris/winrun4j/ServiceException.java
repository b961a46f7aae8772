// Stand-in for the WinRun4J Windows service host's ServiceException (WinRun4J is in no registry).
package org.boris.winrun4j;

public class ServiceException extends Exception {
}
