package com.dalritra.devicemgt.model;

public class VolumeCopyPair extends ManagedObject {
}
