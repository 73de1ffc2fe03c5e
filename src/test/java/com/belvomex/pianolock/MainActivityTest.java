/*
 * Exercises MainActivity's lock screen with Robolectric's native graphics. The tests cover the
 * date, clock and battery display, and check that a touched key plays and is drawn pressed. The
 * saved tune must unlock and release every note player, and a wrong entry is rejected. The static
 * helpers saveTune, touch and play are shared with the other test classes.
 */
package com.belvomex.pianolock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void setUp() {
		// the host's part: Robolectric's MediaPlayer must be told each note's length
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	@After
	public void tearDown() {
		// A test that destroys the activity itself sets controller to null, so tearDown skips it.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	static void saveTune(String tune) {
		RuntimeEnvironment.getApplication().getSharedPreferences("tunepass", Context.MODE_PRIVATE)
				.edit().putString("tunepassval", tune).commit();
	}

	// a point inside key j alone: white keys below the black ones, black keys right of their middle
	static void touch(MainActivity a, int action, int j) {
		// Example with kw 60: white key 2 is hit at x 150, its middle, and the first black key,
		// index numWk, at x 62, just right of the first white key's edge.
		int kw = a.sw / MainActivity.numWk;
		float x = j < MainActivity.numWk ? j * kw + kw / 2 : (j - MainActivity.numWk + 1) * kw + 2;
		float y = a.sh * (j < MainActivity.numWk ? 0.9f : 0.6f);
		// Zero down and event times are enough, because only the action and the position are read.
		a.iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Each key goes down and up before the next, so every key adds one entry.
	 */
	static void play(MainActivity a, int... keys) {
		for (int j : keys) {
			touch(a, MotionEvent.ACTION_DOWN, j);
			touch(a, MotionEvent.ACTION_UP, j);
		}
	}

	void open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	String entry() {
		return activity.tv.getText().toString();
	}

	@Test
	public void showsDateClockAndBattery() {
		open();
		assertEquals(new SimpleDateFormat("E MMM dd").format(new Date()),
				((TextView) activity.findViewById(R.id.text)).getText().toString());
		assertTrue(activity.findViewById(R.id.digiclock) instanceof DigitalClock);

		// A level of 50 out of a scale of 100 should read "50%" and pick the b3 drawable.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
		shadowOf(Looper.getMainLooper()).idle();
		ImageView status = (ImageView) activity.findViewById(R.id.status);
		assertEquals("50%", ((TextView) activity.findViewById(R.id.batteryLevel)).getText().toString());
		assertEquals(R.drawable.b3, shadowOf(status.getBackground()).getCreatedFromResId());

		// The charging status replaces the static icon with an animation that is running.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((AnimationDrawable) status.getBackground()).isRunning());
	}

	@Test
	public void touchedKeyPlaysAndIsDrawnPressed() throws InterruptedException {
		open();
		touch(activity, MotionEvent.ACTION_DOWN, 0);
		// Two keys held down together both sound, and the entry records them in the order touched.
		touch(activity, MotionEvent.ACTION_DOWN, 7);
		assertTrue(activity.key[0].isPlaying());
		assertTrue(activity.key[7].isPlaying());
		assertFalse(activity.key[1].isPlaying());
		assertEquals("07", entry());

		// The sleep lets real time pass so the redraw is due, and idle then runs it.
		Thread.sleep(500); // the redraw runs on MainActivity's 100 ms timer
		shadowOf(Looper.getMainLooper()).idle();
		int kw = activity.sw / MainActivity.numWk;
		int y = (int) (activity.sh * 0.9f);
		Bitmap drawn = ((BitmapDrawable) activity.iv.getDrawable()).getBitmap();
		// A pressed white key is drawn mid grey and an unpressed one stays white. Pressed black
		// keys are dark grey and unpressed ones stay black, checked just right of each boundary.
		assertEquals(Color.rgb(0x88, 0x88, 0x88), drawn.getPixel(kw / 2, y));
		assertEquals(Color.WHITE, drawn.getPixel(kw + kw / 2, y));
		assertEquals(Color.rgb(0x55, 0x55, 0x55), drawn.getPixel(2 * kw + 4, (int) (activity.sh * 0.6f)));
		assertEquals(Color.BLACK, drawn.getPixel(kw + 4, (int) (activity.sh * 0.6f)));

		touch(activity, MotionEvent.ACTION_UP, 0);
		// Lifting one finger stops only that key's player.
		assertFalse(activity.key[0].isPlaying());
	}

	@Test
	public void savedTuneUnlocks() {
		saveTune("03");
		open();
		play(activity, 0, 3);
		// Green text and finishing are the only signs of the unlock that the test checks.
		assertEquals(Color.GREEN, activity.tv.getCurrentTextColor());
		assertTrue(activity.isFinishing());

		controller.pause().stop().destroy(); // a closed lock screen lets its notes' players go
		controller = null;
		// Every key's player must reach END, meaning it was released.
		for (int i = 0; i < MainActivity.numKeys; i++)
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.key[i]).getState());
	}

	@Test
	public void wrongEntryStaysAndBackClearsIt() {
		saveTune("03");
		open();
		// Four wrong notes bring no toast yet, and only the fifth shows "invalid password".
		play(activity, 1, 1, 1, 1);
		assertNull(ShadowToast.getTextOfLatestToast());
		play(activity, 1);
		assertEquals("invalid password", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.RED, activity.tv.getCurrentTextColor());
		assertFalse(activity.isFinishing());

		// Back clears the entry and keeps the lock screen open.
		activity.onBackPressed();
		assertEquals("", entry());
	}
}
