/*
 * Keeps one process-wide client for a lock server reached over TCP. init reads host, port and
 * heartbeat interval from properties and builds the single instance. The instance's constructor
 * starts a daemon thread that sends a heartbeat tagged with the client's random id after every
 * interval. requestLock and releaseLock each open a fresh socket, write one serialized request
 * carrying that id, and read one serialized reply through readResponse, which resolves only
 * classes from the reply class's package or java.lang. init must run before getInstance, and
 * deInit stops the heartbeat thread.
 */
package com.soltevo.sra.lock;

import com.dalritra.lockdaemon.client.Lock;
import com.dalritra.lockdaemon.client.LockService;
import com.dalritra.lockdaemon.common.HeartBeatMsg;
import com.dalritra.lockdaemon.common.LockServiceConst;
import com.dalritra.lockdaemon.common.ReleaseLockReq;
import com.dalritra.lockdaemon.common.ReleaseLockResp;
import com.dalritra.lockdaemon.common.RequestLockReq;
import com.dalritra.lockdaemon.common.RequestLockResp;
import com.soltevo.sra.log.Logger;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.util.Properties;
import java.util.UUID;

public class LockClient implements LockService {

    /** Only creates this once. */
    private static LockClient instance;

    /**
     * Random UUID made per instance and sent with every request and heartbeat, so the server can
     * tie locks and heartbeats to this client.
     */
    private String clientId;

    private String serverHost;

    private int serverPort;

    private Thread heartBeatThread;

    /**
     * Set by the heartbeat thread and read by any caller; it stays false until a heartbeat has
     * been written.
     */
    private volatile boolean lastHeartBeatSuccess = false;

    /**
     * Milliseconds slept after each heartbeat, so one cycle also includes connect time and the 100
     * ms wait in doHeartBeat.
     */
    private long heartbeat;

    private static Logger log = Logger.getLogger();

    private LockClient(String serverHost, int serverPort, long heartbeat) {
        clientId = UUID.randomUUID().toString();
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.heartbeat = heartbeat;

        Runnable run = new Runnable() {
            @Override
            public void run() {
                heartBeatWorker();
            }
        };

        heartBeatThread = new Thread(run, "lockClient");
        heartBeatThread.setDaemon(true);
        heartBeatThread.start();
        log.info("start lockClient " + serverHost + " " + serverPort + " " + heartbeat);
    }

    private void heartBeatWorker() {
        try {
            // doHeartBeat catches everything itself, so the loop ends only when sleep throws
            // InterruptedException, as after deInit; that normal stop is logged as a warning.
            while (true) {
                doHeartBeat();
                Thread.sleep(heartbeat);
            }
        } catch (Throwable t) {
            log.warn("lock heartbeat", t);
        }
    }

    void deInit() {
        try {
            heartBeatThread.interrupt();
            // join blocks until the worker loop has exited, which the interrupt causes at the
            // worker's next sleep.
            heartBeatThread.join();
        } catch (InterruptedException ex) {
            log.error("deInit()", ex);
        }
    }

    public static synchronized void init(Properties props) {

        // A second init keeps the first instance and its settings; the new properties are ignored.
        if (instance != null) {
            log.warn("init called after instance created");
            return;
        }

        if (props == null) {
            props = System.getProperties();
        }

        String host = props.getProperty("lockservice.host", "localhost");
        String portString = props.getProperty("lockservice.port", LockServiceConst.DEFAULT_LOCKSERVICE_PORT);
        String hbString = props.getProperty("lockservice.heartbeat", LockServiceConst.DEFAULT_HEARTBEAT_INTERVAL);

        // Non-numeric values throw NumberFormatException here, before instance is set, so a later
        // init may retry.
        int port = Integer.parseInt(portString);
        long heartbeat = Long.parseLong(hbString);

        instance = new LockClient(host, port, heartbeat);

        log.trivia("lock.init " + host + " " + portString);
    }

    public static LockClient getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Init the service first");
        }
        return instance;
    }

    public void releaseLock(Lock lock) {
        try (Socket sock = new Socket(serverHost, serverPort)) {
            ReleaseLockReq req = new ReleaseLockReq(lock.getName(), clientId);
            ObjectOutputStream out = new ObjectOutputStream(sock.getOutputStream());
            out.writeObject(req);
            out.flush();

            ReleaseLockResp resp = (ReleaseLockResp) readResponse(sock, ReleaseLockResp.class);

            if (!resp.isSuccess()) {
                throw new IllegalStateException("No such lock owned on this client on server");
            }
        } catch (Throwable ex) {
            // Every failure, the server's refusal included, reaches the caller as this exception;
            // the refusal's own IllegalStateException becomes its cause.
            throw new IllegalStateException("Unable to release lock", ex);
        }
    }

    public Lock requestLock(String name) {

        Lock ret = null;
        try (Socket sock = new Socket(serverHost, serverPort)) {
            RequestLockReq req = new RequestLockReq(name, clientId);
            ObjectOutputStream out = new ObjectOutputStream(sock.getOutputStream());
            out.writeObject(req);
            out.flush();

            RequestLockResp resp = (RequestLockResp) readResponse(sock, RequestLockResp.class);

            if (resp.isSuccess()) {
                ret = new Lock(name);
            }

        } catch (Throwable ex) {
            // null covers both a refusal by the server and any connection, stream or cast failure,
            // so callers cannot tell the two apart.
            ret = null;
        }
        return ret;
    }

    private static Object readResponse(Socket sock, Class<?> expected)
            throws IOException, ClassNotFoundException {
        final String expectedPkg = expected.getPackage().getName();
        // The ObjectInputStream constructor reads the stream header, so it blocks until the server
        // starts replying.
        ObjectInputStream in = new ObjectInputStream(sock.getInputStream()) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                String cls = desc.getName();
                int dot = cls.lastIndexOf('.');
                // For example, java.lang.Boolean has its last dot at index 9, giving package
                // java.lang, which passes; a name without a dot gives an empty package.
                String pkg = dot < 0 ? "" : cls.substring(0, dot);
                if (!pkg.equals(expectedPkg) && !pkg.equals("java.lang")) {
                    throw new InvalidClassException(cls, "unexpected class in lock response");
                }
                return super.resolveClass(desc);
            }
        };
        return in.readObject();
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isLastHeartBeatSuccess() {
        return lastHeartBeatSuccess;
    }

    public String getServerHost() {
        return serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    private void doHeartBeat() {
        try (Socket sock = new Socket(serverHost, serverPort)) {
            // A heartbeat is one-way: no reply is read on this connection.
            HeartBeatMsg req = new HeartBeatMsg(clientId);
            ObjectOutputStream out = new ObjectOutputStream(sock.getOutputStream());
            out.writeObject(req);
            out.flush();
            // An interrupt during this wait skips the assignment below and leaves the previous
            // status in place.
            Thread.sleep(100);
            // True means only that the message was written; a failure to close the socket still
            // sets it back to false below.
            lastHeartBeatSuccess = true;
            log.trivia("lock heartbeat");
        } catch (InterruptedException ex) {
            // deInit's interrupt: kept, so the worker's next sleep ends the loop.
            Thread.currentThread().interrupt();
        } catch (Throwable ex) {
            lastHeartBeatSuccess = false;
            log.error("heartbeat", ex);
        }
    }

}
