/*
 * Names two IP addresses; each key is its constant name in lowercase.
 */
package com.soltevo.sra.config;

public enum IpAddrName {
	IP1, IP2;

	public final String key = this.name().toLowerCase();

	public String getKey() {
		return this.key;
	}
}
