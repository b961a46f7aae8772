package com.dalritra.devicemgt.model;

public class DiskDrive extends ManagedObject {
}
