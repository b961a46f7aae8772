package com.dalritra.devicemgt.model;

public class RemoteCommunicationData extends ManagedObject {
}
