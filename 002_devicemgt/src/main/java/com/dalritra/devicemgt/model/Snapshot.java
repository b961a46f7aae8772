/*
 * A point-in-time copy of a volume that can be mapped to hosts like a volume. It points to its
 * base volume by id and carries its own wwn, creation time and disabled flag.
 */
package com.dalritra.devicemgt.model;

import java.util.Date;

public class Snapshot extends MappableObject {

    private String wwn;
    private Date createTime;

    public String getWwn() {
        return wwn;
    }

    public void setWwn(String wwn) {
        this.wwn = wwn;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Holds the id of the base volume, not a reference to the Volume object, so a caller has to
     * look the volume up itself.
     */
    private String baseVolumeId;
    /**
     * False by default, so a new snapshot reads as enabled.
     */
    private boolean disabled;

    public String getBaseVolumeId() {
        return baseVolumeId;
    }

    public void setBaseVolumeId(String baseVolumeId) {
        this.baseVolumeId = baseVolumeId;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
