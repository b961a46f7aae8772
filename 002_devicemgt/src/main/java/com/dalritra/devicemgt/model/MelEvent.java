/*
 * Holds one entry of an array's major event log as plain fields filled through setters. Instances
 * sort newest first by sequence number, and a repeat counter lets a caller fold identical entries
 * into one. The timestamp is stored and returned as the same Date reference the caller passed in.
 */
package com.dalritra.devicemgt.model;

import java.util.Date;

/**
 * One entry of the array's major event log.
 */
public class MelEvent implements Comparable<MelEvent> {

    private String eventCategory;
    private String componentType;
    private String eventType;
    private String priority;
    private boolean critical;
    /**
     * Position of the entry in the log; it is the only field compareTo reads, so two events with
     * equal numbers compare as 0 whatever else differs.
     */
    private long sequenceNumber;
    private Date timeStamp;
    private String location;
    private String description;
    private String asc;
    private String sourceController;
    /**
     * Starts at 0 from the Java default; it is raised by setRepeatCount or one step at a time by
     * incrementRepeatCount.
     */
    private int repeatCount;

    public String getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public boolean isCritical() {
        return critical;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAsc() {
        return asc;
    }

    public void setAsc(String asc) {
        this.asc = asc;
    }

    public String getSourceController() {
        return sourceController;
    }

    public void setSourceController(String sourceController) {
        this.sourceController = sourceController;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Adds one to the count with no upper bound and no synchronization, so two threads calling
     * this at once can lose an increment.
     */
    public void incrementRepeatCount() {
        repeatCount++;
    }

    /**
     * Newest first: a higher sequence number sorts earlier, the order in which the event log
     * manager keeps its list.
     */
    @Override
    public int compareTo(MelEvent o) {
        // The arguments are swapped so the higher number comes first: comparing 5 with 9 gives a
        // positive result, so 9 sorts before 5; Long.compare avoids the overflow a subtraction of
        // longs could give.
        return Long.compare(o.sequenceNumber, sequenceNumber);
    }
}
