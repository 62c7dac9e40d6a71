// Stand-in for LeanCloud's push service. With no LeanCloud server to hold a connection to, the
// service only stays started; a push reaches the app as the broadcast LeanCloud sends (the
// push's "action" with its JSON in the extra "com.avos.avoscloud.Data").
package cn.leancloud.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
