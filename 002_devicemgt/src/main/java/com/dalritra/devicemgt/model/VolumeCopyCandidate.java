package com.dalritra.devicemgt.model;

public class VolumeCopyCandidate extends ManagedObject {
}
