/*
 * Keeps a screen-off receiver registered for the service's lifetime, so each time the screen turns
 * off MainActivity is started, and unregistering in onDestroy stops that.
 */
package com.belvomex.pianolock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class MyService extends Service {
	BroadcastReceiver screenOffReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service works only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		screenOffReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				Intent lock = new Intent(context, MainActivity.class);
				// The context here is a receiver's, not an activity's, so the lock screen needs
				// its own task.
				lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(lock);
			}
		};
		registerReceiver(screenOffReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

}
