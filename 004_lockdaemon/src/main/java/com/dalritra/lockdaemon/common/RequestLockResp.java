/*
 * The server's reply to a lock request; success true means the named lock is now recorded under
 * this client id. The fields are written by hand behind a version int, in the order clientId,
 * name, success, which readObject must follow.
 */
package com.dalritra.lockdaemon.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
Response v1:
  version
  Client Id
  Name
  success
 * 
 */
public class RequestLockResp implements Serializable {

    private String name;
    private String clientId;
    private boolean success;

    public RequestLockResp() {
    }

    public RequestLockResp(String name, String clientId, boolean success) {
        this.name = name;
        this.clientId = clientId;
        this.success = success;
    }

    public String getClientId() {
        return clientId;
    }

    public String getName() {
        return name;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * writeUTF throws NullPointerException on a null string, so name and clientId must be set
     * before sending.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(LockServiceConst.SERVICE_VERSION);
        out.writeUTF(clientId);
        out.writeUTF(name);
        out.writeBoolean(success);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The version is read and discarded; reading it still keeps the stream aligned for the
        // fields that follow.
        in.readInt();

        clientId = in.readUTF();
        name = in.readUTF();
        success = in.readBoolean();
    }

    /**
     * Compares name, clientId and success, and treats two null strings as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RequestLockResp other = (RequestLockResp) obj;
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if ((this.clientId == null) ? (other.clientId != null) : !this.clientId.equals(other.clientId)) {
            return false;
        }
        if (this.success != other.success) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: with both strings null and success false the result is 7·37·37·37 = 354571, and
        // success true gives 354572.
        int hash = 7;
        hash = 37 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 37 * hash + (this.clientId != null ? this.clientId.hashCode() : 0);
        hash = 37 * hash + (this.success ? 1 : 0);
        return hash;
    }
}
