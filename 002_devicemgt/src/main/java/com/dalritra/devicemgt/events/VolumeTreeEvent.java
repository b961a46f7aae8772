package com.dalritra.devicemgt.events;

/**
 * Posted when volumes, snapshots or pools of a device were added, removed or changed.
 */
public class VolumeTreeEvent extends ModelEvent {
}
