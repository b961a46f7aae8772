package com.dalritra.devicemgt.events;

import java.util.Date;

/**
 * A change reported by a device. StorageDevice numbers each posted event; the natural order is
 * by that sequence number, oldest first.
 */
public class ModelEvent implements Comparable<ModelEvent> {

    private String internalId;
    private Date recievedTimestamp;
    private long sequenceNumber;

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public Date getRecievedTimestamp() {
        return recievedTimestamp;
    }

    public void setRecievedTimestamp(Date recievedTimestamp) {
        this.recievedTimestamp = recievedTimestamp;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public int compareTo(ModelEvent o) {
        return Long.compare(sequenceNumber, o.sequenceNumber);
    }
}
