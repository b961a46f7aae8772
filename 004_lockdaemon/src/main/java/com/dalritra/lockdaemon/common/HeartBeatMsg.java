/*
 * A heartbeat message holding only a client id. It serialises itself as the service version int
 * followed by the id in modified UTF-8.
 */
package com.dalritra.lockdaemon.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
Heart beat v1:
  version
  Client Id
 * 
 */
public class HeartBeatMsg implements Serializable {

    private String clientId;

    public HeartBeatMsg(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(LockServiceConst.SERVICE_VERSION);
        out.writeUTF(clientId);
    }

    /**
     * The version is read and discarded, and fields must be read in the order writeObject wrote
     * them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.readInt();

        clientId = in.readUTF();
    }
}
