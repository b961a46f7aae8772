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
}
