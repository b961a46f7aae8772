package com.dalritra.lockdaemon.client;

/**
 * A named lock granted by the lock server.
 *
 */
public class Lock {

    private String name;

    public Lock(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
