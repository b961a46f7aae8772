/*
 * How far the job on one object has got; the percentage is stored as given, with no range check,
 * and reads 0 until set.
 */
package com.dalritra.devicemgt.model;

public class JobProgress {

    private String objectId;
    private int percentComplete;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(int percentComplete) {
        this.percentComplete = percentComplete;
    }
}
