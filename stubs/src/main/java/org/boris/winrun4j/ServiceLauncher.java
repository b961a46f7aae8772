// Stand-in for the WinRun4J Windows service host: does the host's part from a console.
package org.boris.winrun4j;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * Usage: ServiceLauncher serviceClass [args...]. Runs serviceMain(args) in a thread and sends
 * SERVICE_CONTROL_STOP when standard input ends or a line "stop" is read, then waits for
 * serviceMain to return.
 */
public class ServiceLauncher {

    public static void main(String[] args) throws Exception {
        final Service service = (Service) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        final String[] serviceArgs = Arrays.copyOfRange(args, 1, args.length);
        Thread main = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    service.serviceMain(serviceArgs);
                } catch (ServiceException ex) {
                    ex.printStackTrace();
                }
            }
        }, "service main");
        main.start();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
        }
        // A stop sent before the service waits for it would be lost, so repeat it until it returns.
        while (main.isAlive()) {
            service.serviceRequest(Service.SERVICE_CONTROL_STOP);
            main.join(1000);
        }
    }
}
