/*
 * Stand-in for the old AdMob SDK's AdManager, which no registry serves any more. Naming test
 * devices has nothing to do here, since the stand-in fetches no ads.
 */
package com.admob.android.ads;

public class AdManager {

	public static void setTestDevices(String[] devices) {
	}
}
