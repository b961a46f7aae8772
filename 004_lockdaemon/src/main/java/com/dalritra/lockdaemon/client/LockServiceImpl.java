/*
 * Client side of the lock service: a process-wide singleton that init builds from passed or System
 * properties, and that opens a fresh socket for every call to the server. Each lock request or
 * release writes one serialized request, flushes it, then reads a single reply through a stream
 * that only accepts the expected response class. A daemon thread started in the constructor sends
 * heartbeats under the same random client id at a fixed interval and records whether the last one
 * got through. init must succeed before getInstance is used, and deInit interrupts the heartbeat
 * thread and waits for it to end.
 */
package com.dalritra.lockdaemon.client;

import com.dalritra.lockdaemon.common.HeartBeatMsg;
import com.dalritra.lockdaemon.common.ReleaseLockReq;
import com.dalritra.lockdaemon.common.ReleaseLockResp;
import com.dalritra.lockdaemon.common.RequestLockReq;
import com.dalritra.lockdaemon.common.RequestLockResp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.dalritra.lockdaemon.common.LockServiceConst.*;

/**
 * The client service must be configured by setting some values in
 * application properties (properties file/system properties etc)
 *
 *  lockservice.host - host to connect to or 'localhost' by default
 *  lockservice.port the port the server runs on or 1701 by default
 *  lockservice.heartbeat the frequency in milliseconds at which a keep alive
 *                        is sent to the server or 5000 by default
 *
 * Note: directly passed properties are used instead of the system
 * properties
 * 
 */
public class LockServiceImpl implements LockService {

    /**
     * Set by the first successful init; every later init call returns early and leaves it
     * unchanged.
     */
    private static LockServiceImpl instance = null;

    /**
     * Holds whichever properties the successful init used: the passed set, or System properties
     * when none were passed.
     */
    private static Properties props;

    private String serverHost;
    private int serverPort;
    /**
     * Random UUID string fixed for the life of this instance; the server matches heartbeats and
     * releases against it, so only the instance that took a lock can release it.
     */
    private String clientId;

    private Thread heartBeatThread;
    //used for diagnostics
    private volatile boolean lastHeartBeatSuccess = false;

    /**
     * Heartbeating starts as soon as the object exists, and the first beat goes out without
     * waiting one interval; the daemon flag lets the JVM exit while the thread runs.
     */
    LockServiceImpl(final String serverHost, final int serverPort, final long heartbeatInterval) {

        this.clientId = UUID.randomUUID().toString();
        this.serverHost=serverHost;
        this.serverPort=serverPort;

        Runnable run = new Runnable() {
            @Override
            public void run() {
                heartBeatWorker(heartbeatInterval);
            } 
        };
        heartBeatThread = new Thread(run, "lock client heartbeat thread");
        heartBeatThread.setDaemon(true);
        heartBeatThread.start();

    }

    /**
     * Sends heart beats until the thread is interrupted
     */
    private void heartBeatWorker(long heartbeatInterval) {
        // doHeartBeat catches its own errors, so in practice the loop ends when sleep throws
        // InterruptedException, including one that doHeartBeat restored just before.
        try {
            while(true) {
                doHeartBeat();
                Thread.sleep(heartbeatInterval);
            }
        }catch(Throwable t) {
            //fall to exit
        }
    }

    /**
     * Must deinit the service gracefully
     */
    void deInit() {
        try {
            // The interrupt has to come first, because otherwise join would wait on a loop that
            // never ends.
            heartBeatThread.interrupt();
            heartBeatThread.join();
        } catch (InterruptedException ex) {
            Logger.getLogger(LockServiceImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Must be called to start the service
     */
    public static synchronized void init() {
        init(null);
    }

    /**
     * Must be called to start the service
     */
    public static synchronized void init(Properties passedProps) {

        // A second init is ignored even if it passes different properties.
        if (instance != null) {
            return;
        }
        if (passedProps == null) {
            props = System.getProperties();
        }else {
            props = passedProps;
        }

        String host = props.getProperty(LOCKSERVICE_HOST_PROP_NAME, DEFAULT_LOCKSERVICE_HOST);
        String portString = props.getProperty(LOCKSERVICE_PORT_PROP_NAME, DEFAULT_LOCKSERVICE_PORT);
        String hbString = props.getProperty(HEARTBEAT_INTERVAL_PROP_NAME, DEFAULT_HEARTBEAT_INTERVAL);

        // A non-numeric port or interval throws NumberFormatException before instance is assigned,
        // so init can be called again afterwards.
        int port = Integer.parseInt(portString);
        long heartbeatInterval = Long.parseLong(hbString);

        instance = new LockServiceImpl(host, port, heartbeatInterval);
    }

    public static LockServiceImpl getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Init the service first");
        }
        return instance;
    }

    @Override
    public void releaseLock(Lock lock) {
        try (Socket sock = new Socket(serverHost, serverPort)) {

            ReleaseLockReq req = new ReleaseLockReq(lock.getName(), clientId);
            ObjectOutputStream out = new ObjectOutputStream(sock.getOutputStream());
            out.writeObject(req);
            out.flush();

            // Only a ReleaseLockResp may be read from the reply; any other class fails with
            // InvalidClassException.
            ObjectInputStream in = openResponseStream(sock.getInputStream(), ReleaseLockResp.class);
            ReleaseLockResp resp = (ReleaseLockResp) in.readObject();

            // A refusal (the lock is absent or held under another client id) is thrown here and
            // then wrapped by the catch below, so callers see the same IllegalStateException type
            // for refusals and I/O errors.
            if(!resp.isSuccess()) {
                throw new IllegalStateException("No such lock owned on this client on server");
            }
        }catch(Throwable ex) {
            throw new IllegalStateException("Unable to release lock", ex);
        }

    }

    /**
     * Returns a Lock only when the server granted it; a held, non-stale lock and any connection or
     * stream failure both give null.
     */
    @Override
    public Lock requestLock(String name) {
        Lock ret=null;

        try (Socket sock = new Socket(serverHost, serverPort)) {

            RequestLockReq req = new RequestLockReq(name, clientId);
            ObjectOutputStream out = new ObjectOutputStream(sock.getOutputStream());
            out.writeObject(req);
            out.flush();

            ObjectInputStream in = openResponseStream(sock.getInputStream(), RequestLockResp.class);
            RequestLockResp resp = (RequestLockResp) in.readObject();

            if(resp.isSuccess()) {
                ret = new Lock(name);
            }
        }catch(Throwable ex) {
        	ret=null;
        }

        return ret;
    }

    /**
     * Every class descriptor in the reply is checked before it is loaded; any name other than
     * expected raises InvalidClassException.
     */
    private static ObjectInputStream openResponseStream(InputStream stream, final Class<?> expected) throws IOException {
        return new ObjectInputStream(stream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!expected.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected response type");
                }
                return super.resolveClass(desc);
            }
        };
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public boolean isLastHeartBeatSuccess() {
        // Volatile so callers on other threads see the heartbeat thread's latest result; it stays
        // false until the first beat succeeds.
        return lastHeartBeatSuccess;
    }

    public String getServerHost() {
        return serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    /**
     * Handle the heartbeat logic
     */
    private void doHeartBeat() {
        // The server sends no reply to a heartbeat, so success here only means the connect and
        // write did not throw.
        try (Socket sock = new Socket(serverHost, serverPort)) {

            HeartBeatMsg req = new HeartBeatMsg(clientId);
            ObjectOutputStream out = new ObjectOutputStream(sock.getOutputStream());
            out.writeObject(req);
            out.flush();
            // An interrupt during this pause lands in the catch below and marks the beat as
            // failed.
            Thread.sleep(100);
            lastHeartBeatSuccess = true;

        }catch(Throwable ex) {
            lastHeartBeatSuccess = false;
            // Keep deInit's interrupt, so the worker's next sleep ends the loop.
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // Failures are only logged at INFO level and the worker keeps looping, so an
            // unreachable server produces one log record per interval.
            Logger.getLogger(LockServiceImpl.class.getName()).log(Level.INFO, "Error in heart beat", ex);
        }
    }
}
