package com.dalritra.devicemgt.model;

public class RemoteMirrorCandidate extends ManagedObject {
}
