/*
 * Bean holding what identifies a remote array for mirroring: its wwn, the remote node wwn, a
 * password and a config generation number.
 */
package com.dalritra.devicemgt.model;

public class RemoteArrayData {

    /**
     * Config generation of the remote array, 0 until set.
     */
    private int cfgGen;
    /**
     * Kept and returned exactly as set; nothing in this class encodes it.
     */
    private String password;
    private String wwn;
    private String remoteNodeWwn;

    public int getCfgGen() {
        return cfgGen;
    }

    public void setCfgGen(int cfgGen) {
        this.cfgGen = cfgGen;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWwn() {
        return wwn;
    }

    public void setWwn(String wwn) {
        this.wwn = wwn;
    }

    public String getRemoteNodeWwn() {
        return remoteNodeWwn;
    }

    public void setRemoteNodeWwn(String remoteNodeWwn) {
        this.remoteNodeWwn = remoteNodeWwn;
    }
}
