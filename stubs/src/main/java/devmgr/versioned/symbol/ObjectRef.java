/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a reference token naming one object on an array.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Opaque reference to an object of an array graph. Two refs are equal when their tokens hold the
 * same bytes.
 */
public class ObjectRef implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte[] refToken;

    public ObjectRef() {
    }

    public ObjectRef(byte[] refToken) {
        this.refToken = refToken;
    }

    public byte[] getRefToken() {
        return refToken;
    }

    public void setRefToken(byte[] refToken) {
        this.refToken = refToken;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectRef && Arrays.equals(refToken, ((ObjectRef) o).refToken);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(refToken);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (refToken != null) {
            for (byte b : refToken) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
