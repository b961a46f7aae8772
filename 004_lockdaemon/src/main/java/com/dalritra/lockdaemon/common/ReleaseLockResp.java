/*
 * The server's reply to a release request, carrying the lock name, client id and whether the lock
 * was removed. Custom writeObject/readObject put a version int first and then the fields in a
 * fixed order, which both ends must share.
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
public class ReleaseLockResp implements Serializable {

    private String name;
    private String clientId;
    private boolean success;

    public ReleaseLockResp() {
    }

    public ReleaseLockResp(String name, String clientId, boolean success) {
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
     * before the object is written.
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
        final ReleaseLockResp other = (ReleaseLockResp) obj;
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
        // Example: with both strings null and success false the result is 5·17·17·17 = 24565, and
        // success true gives 24566.
        int hash = 5;
        hash = 17 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 17 * hash + (this.clientId != null ? this.clientId.hashCode() : 0);
        hash = 17 * hash + (this.success ? 1 : 0);
        return hash;
    }
}
