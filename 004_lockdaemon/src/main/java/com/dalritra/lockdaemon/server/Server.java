package com.dalritra.lockdaemon.server;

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
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.dalritra.lockdaemon.common.LockServiceConst.*;

/**
 * The server requires the following params to be configured either via a
 * passed properties files or System properties (the former is used in place
 * of the latter)
 *
 * lockservice.port - the port to run on or 1701 by default
 * lockservice.logger the logger name which logging will log to or com.dalritra.aa.lockservice
 * lockservice.threadcount the number of threads to use in the worker thread pool or 10 by default
 * lockservice.heartbeat the heartbeat frequency in milliseconds or 5000 by default
 * lockservice.heartbeat.failure.threshold the number of heartbeats to be missed
 *                                          before a lock becomes stale or 5
 *                                          by default
 * 
 */
public class Server {

    private int port;
    private int threadPoolSize;
    private Executor threadPool;
    /**
     * Keyed by lock name, holding at most one holder per name. Every access happens inside
     * synchronized (lockMap).
     */
    private final Map<String, LockData> lockMap = new HashMap<String, LockData>();
    private volatile boolean run = true;
    private volatile ServerSocket serverSocket;
    Thread serverThread;
    private Logger logger;
    private Properties props;

    private long heartbeatInterval;
    private long timeoutInterval;

    /**
     * Pass optional <code>Properties</code>. If <code>passedProps</code> is null
     * the System properties will be used
     * @param passedProps
     */
    public Server(Properties passedProps) {

        props = passedProps;
        if (props == null) {
            props = System.getProperties();
        }

        String loggerName = props.getProperty(LOCKSERVICE_LOGGER_PROP_NAME, DEFAULT_LOCKSERVICE_LOGGER_NAME);
        logger = Logger.getLogger(loggerName);

        String portString = props.getProperty(LOCKSERVICE_PORT_PROP_NAME, DEFAULT_LOCKSERVICE_PORT);
        port = Integer.parseInt(portString);

        String poolString = props.getProperty(LOCKSERVICE_THREADCOUNT_PROP_NAME, DEFAULT_THREADCOUNT);
        threadPoolSize = Integer.parseInt(poolString);

        ThreadFactory factory = new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "lock worker thread");
                t.setDaemon(true);
                return t;
            }
        };
        // Fixed pool; connections beyond threadPoolSize wait in the executor queue.
        threadPool = Executors.newFixedThreadPool(threadPoolSize, factory);

        String hbString = props.getProperty(HEARTBEAT_INTERVAL_PROP_NAME, DEFAULT_HEARTBEAT_INTERVAL);
        heartbeatInterval = Long.parseLong(hbString);

        String ftString = props.getProperty(HEARTBEAT_FAILURE_PROP_NAME, DEFAULT_HEARTBEAT_FAILURE_THRESHOLD);
        // Stale timeout in ms. With the defaults, 5 × 5000 = 25000, so a holder can miss about
        // five heartbeats before others may take its locks.
        timeoutInterval = Integer.parseInt(ftString) * heartbeatInterval;
    }

    /**
     * Should be called once when using a standard model and called before join
     * @throws IOException
     */
    public synchronized void start() throws IOException {

        // start may run only once while serverThread is set. stop clears it to null.
        if (serverThread != null) {
            throw new IllegalStateException("Service thread already started");
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    doWork();
                } catch (IOException ex) {
                    // After stop, the closed socket's accept error is the normal end.
                    if (run) {
                        Logger.getLogger(Server.class.getName()).log(Level.SEVERE, "Unable to start service thread", ex);
                    }
                }
            }
        };

        serverThread = new Thread(runnable, "lockserver");
        // Daemon thread, so callers must use join or another wait to keep the process alive.
        serverThread.setDaemon(true);
        serverThread.start();
    }

    /**
     * Should be called once when using a standard model
     * @throws InterruptedException
     */
    public void join() throws InterruptedException {
        // After stop, serverThread is null and the server thread has already ended.
        Thread thread = serverThread;
        if (thread != null) {
            thread.join();
        }
    }

    private void doWork() throws IOException {
        // The accept backlog is set equal to the worker pool size.
        ServerSocket serverSocket = new ServerSocket(port, threadPoolSize);
        // stop closes this socket to end a blocked accept.
        this.serverSocket = serverSocket;

        try {
            while (run) {
                // This thread only accepts connections; each request is handled on a pool thread.
                final Socket sock = serverSocket.accept();

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        handleClientRequest(sock);
                    }
                };

                threadPool.execute(runnable);
            }
        } finally {
            serverSocket.close();
        }
    }

    /**
     * Should be called to shutdown the service in an orderly manner
     */
    public synchronized void stop() {
        run = false;
        Thread thread = serverThread;
        serverThread.interrupt();
        serverThread = null;
        ServerSocket socket = serverSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ex) {
                Logger.getLogger(Server.class.getName()).log(Level.SEVERE, "Error closing server socket", ex);
            }
        }
        // The port is let go only once the server thread has left accept.
        try {
            thread.join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    void handleClientRequest(Socket sock) {
        try {
            // The input stream is opened first, and its constructor blocks for the client's stream
            // header. The client writes its header and request before it reads anything, so this
            // order does not stall.
            ObjectInputStream in = openRequestStream(sock.getInputStream());
            System.err.println("In Handle Request");
            ObjectOutputStream out = new ObjectOutputStream(sock.getOutputStream());
            Object ob = in.readObject();

            // A heartbeat gets no response object, only the output stream header.
            if (ob instanceof HeartBeatMsg) {
                handleHeartBeat((HeartBeatMsg) ob, out);
                out.flush();
            } else if (ob instanceof RequestLockReq) {
                handleLockReq((RequestLockReq) ob, out);
                out.flush();
            } else if (ob instanceof ReleaseLockReq) {
                handleReleaseReq((ReleaseLockReq) ob, out);
                out.flush();
            }

        } catch (Throwable t) {
            // Failures are logged only at FINE, and the finally block closes the socket in every
            // case.
            Logger.getLogger(Server.class.getName()).log(Level.FINE, "Error processing request " + sock.getRemoteSocketAddress().toString(), t);
        } finally {
            try {
                sock.close();
            } catch (IOException ex) {
                Logger.getLogger(Server.class.getName()).log(Level.SEVERE, "Error closing socket", ex);
            }
        }
    }

    /**
     * Every class descriptor in the stream passes through here. Any class other than these three
     * is rejected, including a serializable superclass or field type of the messages.
     */
    private static ObjectInputStream openRequestStream(InputStream stream) throws IOException {
        return new ObjectInputStream(stream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals(HeartBeatMsg.class.getName())
                        && !name.equals(RequestLockReq.class.getName())
                        && !name.equals(ReleaseLockReq.class.getName())) {
                    throw new InvalidClassException(name, "Unexpected request type");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Refreshes every lock held by this client id, so one heartbeat keeps all of a client's locks
     * alive.
     */
    void handleHeartBeat(HeartBeatMsg msg, ObjectOutputStream out) {
        logger.entering("Server", "Heart Beat");
        //touch all locks with this client id
        synchronized (lockMap) {
            for (LockData data : lockMap.values()) {
                if (data.getClientId().equals(msg.getClientId())) {
                    data.touch();
                }
            }
        }
        logger.exiting("Server", "Heart Beat");
    }

    void handleLockReq(RequestLockReq msg, ObjectOutputStream out) throws IOException {
        logger.entering("Server", "Lock Request");

        boolean canTakeLock;
        synchronized (lockMap) {
            //check for any existing lock data
            LockData data = lockMap.get(msg.getName());
            //if there is lock data then if the lock is stale there is a chance
            if (data != null) {
                // An existing lock is granted only once it is stale. A live lock is refused even
                // to the client that already holds it.
                canTakeLock = data.isLockStale();
                if (canTakeLock) {
                    logger.info("Found stale lock " + data.getName() + " owned by " + data.getClientId());
                }
            } else {
                //if its not present then it can be taken
                canTakeLock = true;
            }

            if (canTakeLock) {
                // Replacing the entry transfers ownership and restarts the stale timer.
                data = new LockData(msg.getClientId(), msg.getName(), timeoutInterval);
                lockMap.put(msg.getName(), data);
            }
        }

        // The response is written outside the map lock.
        RequestLockResp resp = new RequestLockResp(msg.getName(), msg.getClientId(), canTakeLock);
        out.writeObject(resp);

        logger.exiting("Server", "Lock Request " + canTakeLock);
    }

    void handleReleaseReq(ReleaseLockReq msg, ObjectOutputStream out) throws IOException {
        logger.entering("Server", "Release Lock Request");
        boolean removedLock;

        synchronized (lockMap) {
            LockData data = lockMap.get(msg.getName());

            if (data != null) {
                // Only the holding client id may release. A stale lock can still be released by
                // its holder until another client takes it.
                if (data.getClientId().equals(msg.getClientId())) {
                    lockMap.remove(msg.getName());
                    removedLock = true;
                } else {
                    removedLock = false;
                }

            } else {
                removedLock = false;
            }
        }

        ReleaseLockResp resp = new ReleaseLockResp(msg.getName(), msg.getClientId(), removedLock);
        out.writeObject(resp);

        logger.exiting("Server", "Release Lock Request " + removedLock);

    }
}
