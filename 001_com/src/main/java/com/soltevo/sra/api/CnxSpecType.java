package com.soltevo.sra.api;

/**
 * Provides a list of the types of connections. */
public enum CnxSpecType { Array, PeerArray; }
