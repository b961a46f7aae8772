package com.dalritra.devicemgt.events;

import com.dalritra.devicemgt.model.StorageSystemStatus;

/**
 * Posted when a device goes online or offline, with the status the device had then.
 */
public class HeartbeatStatusChangeEvent extends ModelEvent {

    private final StorageSystemStatus status;

    public HeartbeatStatusChangeEvent(StorageSystemStatus status) {
        this.status = status;
    }

    public StorageSystemStatus getStatus() {
        return status;
    }
}
