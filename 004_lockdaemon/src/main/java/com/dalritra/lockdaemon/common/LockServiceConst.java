/*
 * Holds the shared wire version and each property name with its default, statically imported by
 * client and server. Defaults are strings because they are passed straight to
 * Properties.getProperty and parsed afterwards.
 */
package com.dalritra.lockdaemon.common;

/**
 * Constants
 * 
 */
public interface LockServiceConst {

    /**
     * The version every message writes first.
     */
    public static final int SERVICE_VERSION=1;

    /**
     * The client and server both read this property name, so their values must match for the
     * client to reach the server.
     */
    public final static String DEFAULT_LOCKSERVICE_PORT = "1701";
    public final static String LOCKSERVICE_PORT_PROP_NAME = "lockservice.port";

    public final static String DEFAULT_LOCKSERVICE_HOST = "localhost";
    public final static String LOCKSERVICE_HOST_PROP_NAME = "lockservice.host";

    public final static String DEFAULT_HEARTBEAT_INTERVAL = "5000";
    public final static String HEARTBEAT_INTERVAL_PROP_NAME = "lockservice.heartbeat";

    /**
     * The server multiplies this count by the heartbeat interval; with the defaults, 5 × 5000
     * gives a 25000 ms lock timeout.
     */
    public final static String DEFAULT_HEARTBEAT_FAILURE_THRESHOLD = "5";
    public final static String HEARTBEAT_FAILURE_PROP_NAME = "lockservice.heartbeat.failure.threshold";

    public static final String DEFAULT_LOCKSERVICE_LOGGER_NAME = "com.dalritra.aa.lockservice";

    public static final String LOCKSERVICE_LOGGER_PROP_NAME = "lockservice.logger";

    public static final String LOCKSERVICE_THREADCOUNT_PROP_NAME = "lockservice.threadcount";
    
    public static final String DEFAULT_THREADCOUNT="10";

}
