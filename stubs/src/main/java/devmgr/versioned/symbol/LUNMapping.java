/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * A volume (or snapshot) mapped to a host or host group at a LUN.
 */
public class LUNMapping implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int TYPE_HOST = 1;
    public static final int TYPE_CLUSTER = 2;

    private ObjectRef lunMappingRef;
    private ObjectRef volumeRef;  // volume or snapshot ref
    private ObjectRef mapRef;  // host or cluster ref
    private int lun;
    private int mapType;  // TYPE_*

    public LUNMapping() {
    }

    public ObjectRef getLunMappingRef() {
        return lunMappingRef;
    }

    public void setLunMappingRef(ObjectRef lunMappingRef) {
        this.lunMappingRef = lunMappingRef;
    }

    public ObjectRef getVolumeRef() {
        return volumeRef;
    }

    public void setVolumeRef(ObjectRef volumeRef) {
        this.volumeRef = volumeRef;
    }

    public ObjectRef getMapRef() {
        return mapRef;
    }

    public void setMapRef(ObjectRef mapRef) {
        this.mapRef = mapRef;
    }

    public int getLun() {
        return lun;
    }

    public void setLun(int lun) {
        this.lun = lun;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }
}
