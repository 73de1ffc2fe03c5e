/*
 * Follows the whole path from the settings checkbox to the tune screen, saving a tune and then
 * unlocking with it. It also checks the clear button and the empty-tune refusal, and that a
 * charging broadcast causes no error on the tune screen.
 */
package com.belvomex.pianolock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PianosettingTest {
	ActivityController<pianosetting> tuneScreen;
	ActivityController<MainActivity> lockScreen;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	@After
	public void tearDown() {
		// Both controllers are set by the single test, which tearDown relies on.
		tuneScreen.pause().stop().destroy();
		lockScreen.pause().stop().destroy();
	}

	@Test
	public void setsTuneThatThenUnlocks() {
		Application context = RuntimeEnvironment.getApplication();
		ShadowApplication app = shadowOf(context);
		((CheckBox) CustomsettingsTest.open().findViewById(R.id.checkBox1)).performClick();
		// With no tune saved, ticking the box starts the tune screen, and its intent is reused to
		// build it.
		tuneScreen = Robolectric.buildActivity(pianosetting.class, app.getNextStartedActivity()).setup();
		pianosetting screen = tuneScreen.get();
		// charging: the tune screen shows no battery icon, and no error either
		context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS,
				BatteryManager.BATTERY_STATUS_CHARGING));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());

		MainActivityTest.play(screen, 0, 3);
		assertEquals("03", screen.tv.getText().toString());
		// button2 is clear, and button1 is ok.
		screen.findViewById(R.id.button2).performClick();
		assertEquals("", screen.tv.getText().toString());

		screen.findViewById(R.id.button1).performClick();
		// Ok with an empty entry only shows a toast and keeps the screen open.
		assertEquals("Play a tune first", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		MainActivityTest.play(screen, 0, 3);
		screen.findViewById(R.id.button1).performClick();
		// The "0" default would show up if nothing had been saved.
		assertEquals("03", context.getSharedPreferences("tunepass", Context.MODE_PRIVATE).getString("tunepassval", "0"));
		assertTrue(screen.isFinishing());
		// pianosetting starts the service only when the "New" preferences' "send" flag is true, so
		// the earlier tick must have set it.
		assertEquals(MyService.class.getName(), app.getNextStartedService().getComponent().getClassName());

		// A newly built lock screen reads the stored tune, and the same keys unlock it.
		lockScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivityTest.play(lockScreen.get(), 0, 3);
		assertTrue(lockScreen.get().isFinishing());
	}
}
