/*
 * Integration tests for the lock daemon and its client over real loopback sockets. Before any test
 * runs, a properties file is written to a temporary folder, CmdLineMain is started with it on a
 * daemon thread, and the code waits until the chosen port accepts connections. Most tests share
 * that server through the static port and props. Each client's heartbeat period decides whether
 * its locks outlive the stale limit. The last two tests start WindowsServiceMain in a child JVM,
 * and stop a Server and the service while they are still starting.
 */
package com.dalritra.lockdaemon.client;

import com.dalritra.lockdaemon.server.CmdLineMain;
import com.dalritra.lockdaemon.server.Server;
import com.dalritra.lockdaemon.server.WindowsServiceMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.boris.winrun4j.Service;
import org.boris.winrun4j.ServiceLauncher;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * Runs the daemon the README's ways: CmdLineMain with a properties file (heartbeat 100 ms, stale
 * after 8 missed, i.e. 800 ms) and WindowsServiceMain through the stand-in service launcher.
 */
public class LockDaemonTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared with heldLockIsRefusedUntilReleased, which passes it to LockServiceImpl.init so the
     * singleton client uses the same host, port and heartbeat.
     */
    static Properties props = new Properties();
    static int port;

    static int freePort() throws Exception {
        // Binding port 0 lets the OS pick a free loopback port; the socket is closed on return so
        // the server can bind that number.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    static LockServiceImpl client(long heartbeat) {
        return new LockServiceImpl("127.0.0.1", port, heartbeat);
    }

    static void awaitServer(int port) throws Exception {
        // Retries a connect every 50 ms; the assertion fails only once 10 s have passed without a
        // successful connection.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception ex) {
                assertTrue("server did not start", System.currentTimeMillis() < end);
            }
        }
    }

    /** Runs call on a daemon thread and waits at most 10 s for its result. */
    static <T> T within10s(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread t = new Thread(task);
        // A daemon thread cannot keep the JVM alive if the call hangs; get then throws
        // TimeoutException after 10 s, which fails the test.
        t.setDaemon(true);
        t.start();
        return task.get(10, TimeUnit.SECONDS);
    }

    @BeforeClass
    public static void startCmdLineMain() throws Exception {
        // Set before CmdLineMain starts, so its logs go into the temporary folder.
        System.setProperty("lockdaemon.logdir", tmp.getRoot().getPath());
        port = freePort();
        props.setProperty("lockservice.host", "127.0.0.1");
        props.setProperty("lockservice.port", String.valueOf(port));
        props.setProperty("lockservice.heartbeat", "100");
        props.setProperty("lockservice.heartbeat.failure.threshold", "8");
        final File file = tmp.newFile("lockdaemon.properties");
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        }
        // Never stopped by the tests; being a daemon thread, it does not stop the JVM from exiting
        // when they end.
        Thread t = new Thread(() -> CmdLineMain.main(new String[] {file.getPath()}));
        t.setDaemon(true);
        t.start();
        awaitServer(port);
    }

    @Test
    public void heldLockIsRefusedUntilReleased() throws Exception {
        // getInstance returns the client configured by init, while the second client is built
        // directly with a 100 ms heartbeat against the same port.
        LockServiceImpl.init(props);
        LockService first = LockServiceImpl.getInstance();
        LockService second = client(100);

        Lock lock = first.requestLock("A");
        assertEquals("A", lock.getName());
        Thread.sleep(1500); // past the stale timeout: only the heartbeats keep the lock
        assertTrue(first.isLastHeartBeatSuccess());
        // null means the request was refused because the first client still holds A.
        assertNull(second.requestLock("A"));

        first.releaseLock(lock);
        // Once released, the same name can be granted to the other client.
        assertNotNull(second.requestLock("A"));
    }

    @Test
    public void deInitEndsTheHeartbeat() throws Exception {
        // With a 60 s period the heartbeat thread waits a long time, so deInit can only finish
        // within 10 s by interrupting that wait.
        LockServiceImpl c = client(60000);
        // at once, so the interrupt lands in the first heartbeat
        within10s(() -> { c.deInit(); return null; });
    }

    @Test
    public void staleLockGoesToAnotherClient() throws Exception {
        LockService holder = client(60000); // one heartbeat at start, then silence
        LockService other = client(100);

        Lock lock = holder.requestLock("B");
        assertNotNull(lock);
        // 1200 ms exceeds the 800 ms stale limit, and the holder sends no heartbeat in that time.
        Thread.sleep(1200);
        assertNotNull(other.requestLock("B"));
        // A holder whose lock went to another client is expected to get IllegalStateException on
        // release.
        try {
            holder.releaseLock(lock);
            fail("the former holder released a lock it lost");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void windowsServiceServesLocksAndStopsOnStop() throws Exception {
        int servicePort = freePort();
        // The child classpath is the jar or directory each of the two classes was loaded from.
        String cp = new File(WindowsServiceMain.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                + File.pathSeparator + new File(Service.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // ServiceLauncher runs WindowsServiceMain in its own JVM. Port and log directory are
        // passed as system properties, and stdout and stderr are merged into service.out.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
                "-Dlockservice.port=" + servicePort, "-Dlockdaemon.logdir=" + tmp.getRoot(),
                ServiceLauncher.class.getName(), WindowsServiceMain.class.getName())
                .redirectErrorStream(true).redirectOutput(tmp.newFile("service.out")).start();
        try {
            LockService client = new LockServiceImpl("127.0.0.1", servicePort, 60000);
            Lock lock = null;
            // Polls every 100 ms for up to 10 s, because the child JVM needs time before it serves
            // locks.
            for (long end = System.currentTimeMillis() + 10000; lock == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
                lock = client.requestLock("C");
            }
            assertNotNull("the service served no lock", lock);

            // Writing "stop" to the child's standard input must end the service, which must then
            // exit with status 0 within 10 s.
            p.getOutputStream().write("stop\n".getBytes());
            p.getOutputStream().flush();
            assertTrue("the service did not stop", p.waitFor(10, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
        } finally {
            // Kills the child when an assertion fails; if it has already exited, this does
            // nothing.
            p.destroyForcibly();
        }
    }

    @Test
    public void serverAndServiceStopWhileStarting() throws Exception {
        int serverPort = freePort();
        Properties p = new Properties();
        p.setProperty("lockservice.port", String.valueOf(serverPort));
        Server server = new Server(p);
        server.start();
        awaitServer(serverPort); // the server thread now waits in accept
        // Confirms that stop reaches a server thread blocked in accept and that join then returns.
        within10s(() -> { server.stop(); server.join(); return null; });
        try {
            // A refused connection shows the listening socket was closed.
            new Socket("127.0.0.1", serverPort).close();
            fail("the stopped server still listens");
        } catch (ConnectException expected) {
        }

        // a stop that comes before serviceMain waits for it
        System.setProperty("lockservice.port", String.valueOf(freePort()));
        try {
            WindowsServiceMain service = new WindowsServiceMain();
            // The stop request arrives first, so serviceMain must see it and return 0 instead of
            // serving forever.
            service.serviceRequest(Service.SERVICE_CONTROL_STOP);
            assertEquals(Integer.valueOf(0), within10s(() -> service.serviceMain(new String[0])));
        } finally {
            // Cleared so later tests do not inherit the port.
            System.clearProperty("lockservice.port");
        }
    }
}
