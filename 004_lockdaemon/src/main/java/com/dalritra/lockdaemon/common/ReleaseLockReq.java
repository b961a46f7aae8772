/*
 * A request to release a named lock for a client. It is written as the version int, then the
 * client id, then the name, which is the reverse of the constructor's argument order.
 */
package com.dalritra.lockdaemon.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
Release v1:
  version
  Client Id
  Name
 * 
 */
public class ReleaseLockReq implements Serializable {

    private String name;
    private String clientId;

    public ReleaseLockReq(String name, String clientId) {
        this.name = name;
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getName() {
        return name;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(LockServiceConst.SERVICE_VERSION);
        out.writeUTF(clientId);
        out.writeUTF(name);
    }

    /**
     * Reads in write order and skips the version without checking it. writeUTF throws on a null
     * name or id.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.readInt();

        clientId = in.readUTF();
        name = in.readUTF();
    }
}
