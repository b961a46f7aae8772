// Stand-in for the WinRun4J Windows service host's Service interface (WinRun4J is in no registry).
package org.boris.winrun4j;

/**
 * A program the service host runs: serviceMain runs the service, serviceRequest passes it the
 * host's control codes.
 */
public interface Service {

    int SERVICE_CONTROL_STOP = 1;
    int SERVICE_CONTROL_SHUTDOWN = 5;

    int serviceRequest(int control) throws ServiceException;

    int serviceMain(String[] args) throws ServiceException;
}
