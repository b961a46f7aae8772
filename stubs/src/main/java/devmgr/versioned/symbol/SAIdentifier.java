/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * identifies a storage array by its 16-byte world wide name.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;
import java.util.Arrays;

public class SAIdentifier implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte[] worldWideName;

    public SAIdentifier() {
    }

    public SAIdentifier(byte[] worldWideName) {
        this.worldWideName = worldWideName;
    }

    public byte[] getWorldWideName() {
        return worldWideName;
    }

    public void setWorldWideName(byte[] worldWideName) {
        this.worldWideName = worldWideName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SAIdentifier && Arrays.equals(worldWideName, ((SAIdentifier) o).worldWideName);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(worldWideName);
    }
}
