/*
 * Command-line launcher that loads an optional properties file, attaches a rotating file log to
 * the default lock service logger, starts the server and blocks until the server thread ends.
 */
package com.dalritra.lockdaemon.server;

import com.dalritra.lockdaemon.common.LockServiceConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Command line entry point. An optional properties file path may be passed
 * as the first argument.
 */
public class CmdLineMain {

    public static void main(String[] args) {

        Properties props = null;
        if (args.length > 0) {
            String propsFile = args[0];
            props = new Properties();
            try (FileInputStream in = new FileInputStream(new File(propsFile))) {
                props.load(in);
            } catch (IOException e) {
                // An unreadable or missing file falls back to null, which makes Server read System
                // properties instead.
                props = null;
            }
        }

        try {
            String userHome = System.getProperty("user.home", ".");
            String logDir = System.getProperty("lockdaemon.logdir", userHome);
            // Rotates over 5 files of up to 5000000 bytes each; because the pattern has no
            // generation token, FileHandler appends the generation number itself.
            FileHandler handler = new FileHandler(logDir + File.separator + "lockdaemon", 5000000, 5);

            handler.setFormatter(new SimpleFormatter());

            // Records sent to child loggers of this name also reach the handler, so Server output
            // lands in the file only when lockservice.logger names this logger or one of its
            // children.
            Logger logger = Logger.getLogger(LockServiceConst.DEFAULT_LOCKSERVICE_LOGGER_NAME);
            logger.addHandler(handler);

            Server server = new Server(props);
            server.start();
            System.out.println("Server Started");
            server.join();
        } catch (Exception ex) {
            Logger.getLogger(CmdLineMain.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
}
