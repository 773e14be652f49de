/*
 * Stand-in for the share SDK: sharing goes through the system chooser, which needs no setup.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * An empty body here, whereas the SDK's own initSDK sets the SDK up before any share can run.
	 */
	public static void initSDK(Context context) {
	}
}
