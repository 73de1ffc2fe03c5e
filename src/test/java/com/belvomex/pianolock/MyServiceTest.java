/*
 * Starts MyService, sends a screen-off broadcast and checks that the lock screen is launched in a
 * new task. After the service is destroyed, the same broadcast must launch nothing.
 */
package com.belvomex.pianolock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	@Test
	public void screenOffShowsLockScreenWhileRunning() {
		Application context = RuntimeEnvironment.getApplication();
		ShadowApplication app = shadowOf(context);
		// create() runs onCreate, which registers the screen-off receiver.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts reach receivers only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		Intent lock = app.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), lock.getComponent().getClassName());
		// The flag is required because the start comes from a receiver, not an activity.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		service.destroy();
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// A null result shows the receiver was unregistered on destroy.
		assertNull(app.getNextStartedActivity());
	}
}
