// Stand-in for ShareSDK (cn.sharesdk.framework): the share service; nothing to set up here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** The stand-in shares through the system's share sheet, which needs no setup. */
	public static void initSDK(Context context) {
	}
}
