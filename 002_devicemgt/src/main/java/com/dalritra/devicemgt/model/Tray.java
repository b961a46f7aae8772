package com.dalritra.devicemgt.model;

public class Tray extends ManagedObject {
}
