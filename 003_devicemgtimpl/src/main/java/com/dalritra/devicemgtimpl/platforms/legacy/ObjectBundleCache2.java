package com.dalritra.devicemgtimpl.platforms.legacy;

import devmgr.versioned.symbol.ObjectBundle;

/**
 * Holds the worker's current object graph and password. It never fetches by itself: the refresh
 * thread sets a new bundle, and the services read whichever bundle is current.
 */
public class ObjectBundleCache2 {
	private volatile ObjectBundle objectBundle;
	private volatile String password;

	public ObjectBundleCache2(ObjectBundle objectBundle, String password) {
		this.objectBundle = objectBundle;
		this.password = password;
	}

	public ObjectBundle getObjectBundle() {
		return objectBundle;
	}

	public void setObjectBundle(ObjectBundle objectBundle) {
		this.objectBundle = objectBundle;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
