// Stand-in for LeanCloud's AVMixPushManager (vendor push channels). Huawei's HMS push is not
// available here, so connecting does nothing and reports that it is not connected.
package cn.leancloud;

import android.app.Activity;

public class AVMixPushManager {
	public static boolean connectHMS(Activity activity) {
		return false;
	}
}
