/*
 * Lazily loads one shared ResourceBundle of branded strings under a lock; if loading throws,
 * getBundle returns null and tries again on the next call.
 */
package com.dalritra.devicemgt;

import java.util.ResourceBundle;

public class DeviceMgmtResourceBundle {

	private static ResourceBundle propBundle = null;
	
	public static synchronized  ResourceBundle getBundle() {
		if (propBundle == null)
		{
			try {
				propBundle = ResourceBundle.getBundle("com.dalritra.devicemgt.DeviceMgmtBrandedStrings");
			}catch (Exception e){}
			return propBundle;
		}
		else
		{
			return propBundle;
		}
			
	}

}
