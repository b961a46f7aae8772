package com.dalritra.devicemgt.model;

public class Controller extends ManagedObject {
}
