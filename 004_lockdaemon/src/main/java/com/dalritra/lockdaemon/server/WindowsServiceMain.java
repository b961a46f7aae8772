package com.dalritra.lockdaemon.server;

import com.dalritra.lockdaemon.common.LockServiceConst;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.boris.winrun4j.AbstractService;
import org.boris.winrun4j.ServiceException;

public class WindowsServiceMain extends AbstractService {
    private final Object syncOb = new Object();
    /** Set under syncOb by serviceRequest, so a stop that comes before the wait is not lost. */
    private boolean stopRequested = false;

    @Override
    public int serviceMain(String[] args) throws ServiceException {
        
        try {
            String userHome = System.getProperty("user.home", ".");
            String logDir = System.getProperty("lockdaemon.logdir", userHome);
            FileHandler handler = new FileHandler(logDir + File.separator + "lockdaemon", 5000000, 5);

            handler.setFormatter(new SimpleFormatter());

            Logger logger = Logger.getLogger(LockServiceConst.DEFAULT_LOCKSERVICE_LOGGER_NAME);
            // Parent handlers are off, so records from this logger go only to the file, not the
            // console.
            logger.setUseParentHandlers(false);
            logger.addHandler(handler);

            // Null means the server reads its settings from the system properties only.
            Server server = new Server(null);
            server.start();

            System.out.println("Web Server Started");

            // Blocks until serviceRequest receives STOP or SHUTDOWN and sets stopRequested.
            synchronized (syncOb) {
                while (!stopRequested) {
                    syncOb.wait();
                }
            }
            server.stop();

        } catch (Throwable t) {
            t.printStackTrace();
            t.printStackTrace(System.out);
            // A failed start or stop is reported to the service manager as a non-zero exit.
            return 1;
        }

        return 0;
    }

    @Override
    public int serviceRequest(int control) throws ServiceException {

        switch (control) {
            // STOP and SHUTDOWN both wake serviceMain so it can stop the server.
            case SERVICE_CONTROL_STOP:
            case SERVICE_CONTROL_SHUTDOWN:
                synchronized (syncOb) {
                    stopRequested = true;
                    syncOb.notifyAll();
                    break;
                }
                default: break;
        }
        
        return 0;
    }
}
