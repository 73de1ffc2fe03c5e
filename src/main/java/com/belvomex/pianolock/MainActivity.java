/*
 * Full-screen piano keypad shown over the keyguard. The sequence of touched keys forms a password,
 * and the activity closes when it matches the stored tune password. Touches are hit-tested against
 * eleven Regions that makeRegions builds from the screen size; a hit plays or pauses that key's
 * MediaPlayer and appends the key index to tv. A Timer started in onResume polls the players every
 * 100 ms, redraws the keyboard through drawKeys when playing states change, and posts the bitmap
 * to the UI thread. A battery receiver updates a percentage label and a status icon, next to a
 * date label.
 */
package com.belvomex.pianolock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnTouchListener {

	public BroadcastReceiver batteryLevelReceiver;

	/**
	 * White keys take indices 0 to 5 and black keys 6 to 10 in kb, key and activePointers.
	 */
	static final Integer numWk = 6;
	static final Integer numBk = 5;

	static final Integer numKeys = numWk + numBk;

	public Region[] kb;

	public MediaPlayer[] key;
	/**
	 * For each pointer index, the key that pointer last pressed, or -1 when it holds none.
	 */
	public Integer[] activePointers;

	public Drawable drawble_white, drawable_black, drawble_white_pressd,
			drawble_black_pressed;

	public Bitmap bitmap_keyboard;
	public Boolean[] lastPlayingNotes;
	SimpleDateFormat sdf;
	String myDateString;
	DateFormat myDate;

	public Integer sw, sh;
	public Timer timer;

	ImageView status;
	AnimationDrawable progress;
	AnimationDrawable progress_animation;

	private TextView batteryPercent;
	TextView tv, datetxt;
	DigitalClock dc;

	Button ok;
	public ImageView iv;

	public MainActivity() {

		kb = new Region[numKeys];

		key = new MediaPlayer[numKeys];

		activePointers = new Integer[numKeys];

	}

	Activity act = this;

	@Override
	protected void onPause() {
		super.onPause();
		act = this;

		// A cancelled Timer cannot be scheduled again, which is why onResume creates a new one
		// each time.
		timer.cancel();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(batteryLevelReceiver);
		for (int i = 0; i < numKeys; i++) {
			if (key[i] != null) {
				key[i].release();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		act = this;
		registerReceiver(batteryLevelReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Snapshot of which players are playing, compared against the previous snapshot so
				// drawKeys runs when the states differ.
				Boolean[] playingNotes = new Boolean[numKeys];
				for (int i = 0; i < playingNotes.length; i++) {
					playingNotes[i] = key[i].isPlaying();

					if (!java.util.Arrays.equals(playingNotes, lastPlayingNotes)) {
						bitmap_keyboard = drawKeys();
						// The bitmap is drawn on the timer thread, and only the call that sets it
						// on iv is posted to the UI thread, because views may only be changed
						// there.
						runOnUiThread((new Runnable() {
							public void run() {
								iv.setImageBitmap(bitmap_keyboard);
							}
						}));
					}
					lastPlayingNotes = playingNotes;
				}
			} // end run
		}, 0, 100); // check playing/stopped notes every 100ms

	}

	@Override
	public void onAttachedToWindow() {
		// The same flags as in onCreate are added again once the window is attached, keeping the
		// activity full screen and above the keyguard.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onBackPressed() {
		// Back does not leave the lock. It only clears the entered keys, which also runs
		// afterTextChanged with an empty string.
		tv.setText("");
	}

	public void getBatteryPercentage() {
		batteryLevelReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Both extras default to 1, so a missing scale does not divide by zero. For
				// example, a level of 45 on a scale of 100 gives 45, which selects b3 below.
				int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
				int level = rawlevel * 100 / scale;
				batteryPercent.setText(String.valueOf(level) + "%");
				try {
					// The charging, full and not-charging states are checked before the level.
					// Only for other states is the icon chosen by 20-point level bands, and
					// anything above 100 falls back to b5.
					if ((intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) == BatteryManager.BATTERY_STATUS_CHARGING) {

						status.setBackgroundResource(R.drawable.progress_animation02);
						progress = (AnimationDrawable) status.getBackground();
						progress.start();

					} else if ((intent.getIntExtra(BatteryManager.EXTRA_STATUS,
							-1)) == BatteryManager.BATTERY_STATUS_FULL) {
						status.setBackgroundResource(R.drawable.b5);
						Toast.makeText(getApplicationContext(),
								"Battery Full Disconnect Charger", Toast.LENGTH_LONG).show();
					} else if ((intent.getIntExtra(BatteryManager.EXTRA_STATUS,
							-1)) == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
						status.setBackgroundResource(R.drawable.b6);
					} else if (level <= 20) {
						status.setBackgroundResource(R.drawable.b1);

					} else if (level > 20 && level <= 40) {
						status.setBackgroundResource(R.drawable.b2);

					} else if (level > 40 && level <= 60) {
						status.setBackgroundResource(R.drawable.b3);

					} else if (level > 60 && level <= 80) {
						status.setBackgroundResource(R.drawable.b4);

					} else if (level > 80 && level <= 100) {
						status.setBackgroundResource(R.drawable.b5);

					} else {
						status.setBackgroundResource(R.drawable.b5);
					}

				} catch (Exception e) {

					Toast.makeText(getApplicationContext(), "" + e.toString(),
							Toast.LENGTH_LONG).show();

				}

			}
		};

		IntentFilter batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryLevelReceiver, batteryLevelFilter);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_piano);

		final Date date = new Date();

		myDateString = android.text.format.DateFormat.getDateFormat(
				getApplicationContext()).format(date).toString();
		status = (ImageView) findViewById(R.id.status);
		batteryPercent = (TextView) findViewById(R.id.batteryLevel);
		tv = (TextView) findViewById(R.id.tvinlock);
		sdf = new SimpleDateFormat("E MMM dd");
		dc = new DigitalClock(this);
		dc = (DigitalClock) findViewById(R.id.digiclock);

		myDateString = sdf.format(date);
		getBatteryPercentage();
		datetxt = (TextView) findViewById(R.id.text);
		datetxt.setText(myDateString);

		tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int begin,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs after every change to tv. Each touch appends the decimal key index, so the
				// password is a digit string, and key 10 adds two characters.
				SharedPreferences shared = getSharedPreferences("tunepass",
						MODE_PRIVATE);
				String tuneval = (shared.getString("tunepassval", "0"));
				String entered = tv.getText().toString();

				if (entered.equals(tuneval)) {
					
					tv.setTextColor(Color.GREEN);
					// A match turns the text green and finishes the activity, which removes the
					// lock screen.
					act.finish();

				} else {
					tv.setTextColor(Color.RED);
					// The invalid-password toast appears only when exactly five characters have
					// been entered without a match.
					if(tv.length()==5){
						Toast.makeText(getApplicationContext(), "invalid password", Toast.LENGTH_LONG).show();}
				}
			}
		});

		// Populate array of media players with notes
		TypedArray notes = getResources().obtainTypedArray(R.array.notes);
		int k;
		for (int i = 0; i < notes.length(); i++) {
			// Resource ids are taken from the notes array in order, so entry i becomes the sound
			// of key index i.
			k = notes.getResourceId(i, 1);
			if (k != -1) {
				key[i] = MediaPlayer.create(this, k);
			} else {
				key[i] = null;
			}
		}

		Resources res = getResources();
		drawble_white = res.getDrawable(R.drawable.white_up);
		drawable_black = res.getDrawable(R.drawable.black_up);
		drawble_white_pressd = res.getDrawable(R.drawable.white_down);
		drawble_black_pressed = res.getDrawable(R.drawable.black_down);

		Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// Screen size in pixels sets every key shape in makeRegions and the bitmap size in
		// drawKeys, so it must be read before makeRegions runs.
		sw = disp.getWidth();
		sh = disp.getHeight();
		Log.e("width", "" + sw);
		Log.e("height", "" + sh);
		makeRegions();

		for (int i = 0; i < numKeys; i++) {
			activePointers[i] = -1;
		}

		iv = (ImageView) findViewById(R.id.imageView1);
		iv.setOnTouchListener(this);

	}

	public boolean onTouch(View v, MotionEvent event) {
		Integer pointerIndex = event.getActionIndex();
		Float x = event.getX(pointerIndex); // will be 0 for first finger/mouse
		Float y = event.getY(pointerIndex);
		// Every key whose region contains the point is acted on, not only the first match.
		for (int j = 0; j < numKeys; j++) {
			if (kb[j].contains(x.intValue(), y.intValue())) {

				Log.e("touch", "if satisified");
				switch (event.getActionMasked()) {

				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:

					// A press restarts the note, records the key for this pointer and appends the
					// key index to tv, which drives the password check.
					playNote(key[j]);
					activePointers[pointerIndex] = j;
					Log.e("number", "" + j);
					tv.append("" + j);
					break;
				case MotionEvent.ACTION_UP: // Last pointer has been released
				case MotionEvent.ACTION_POINTER_UP: // One of several pointers
													// has been released

					stopNote(key[j]);
					activePointers[pointerIndex] = -1;
					break;

				// When the pointer now lies on a different key from the one it pressed, the
				// earlier note is paused. The new key is not started.
				case MotionEvent.ACTION_MOVE:

					if ((activePointers[pointerIndex] != j)
							&& (activePointers[pointerIndex] != -1)) {
						// Pointer moved onto another key: stop the note it held

						stopNote(key[activePointers[pointerIndex]]);

					}
					break;
				}// end switch

			} // endif
		}// end for

		// Returning true keeps this view receiving the rest of the gesture, including move and
		// pointer-up events.
		return true;
	}

	public void makeRegions() {

		Integer kw, kh, bkw, bkh;
		// With a 1080 by 1920 screen: kw = 180, kh = 1881, bkw = 108 and bkh = 1920.
		kw = sw / numWk;
		kh = (int) (sh * 0.98);
		bkw = (int) (kw * 0.6);
		bkh = sh;
		// Template outlines placed at the origin. kt below uses path[2] for each white key and
		// path[3] for each black key; path[3] is a rectangle bkw wide and bkh / 1.22 tall.
		Path[] path = { new Path(), new Path(), new Path(), new Path() };
		path[0].lineTo(0, kh);
		path[0].lineTo(kw, kh);
		path[0].lineTo(kw, bkh);
		path[0].lineTo(kw - (bkw / 2), bkh);
		path[0].lineTo(kw - (bkw / 2), 0);
		path[0].close();

		path[1].moveTo(bkw / 2, 0);
		path[1].lineTo(bkw / 2, bkh);
		path[1].lineTo(0, bkh);
		path[1].lineTo(0, kh);
		path[1].lineTo(kw, kh);
		path[1].lineTo(kw, bkh);
		path[1].lineTo(kw - (bkw / 2), bkh);
		path[1].lineTo(kw - (bkw / 2), 0);
		path[1].close();

		path[2].moveTo(bkw / 2, 0);
		path[2].lineTo(bkw / 2, bkh);
		path[2].lineTo(0, bkh);
		path[2].lineTo(0, kh);
		path[2].lineTo(kw, kh);
		path[2].lineTo(kw, 0);
		path[2].close();

		path[3].addRect(0, 0, bkw, (float) (bkh / 1.22), Path.Direction.CCW);
		// Every key region is clipped to the lower half of the screen, y from sh / 2 to sh, so
		// touches in the upper half hit no key.
		Region region = new Region(0, sh / 2, sw, sh);

		Integer[] kt = { 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3 };
		Integer j;
		for (int i = 0; i < numWk; i++) {
			kb[i] = new Region();
			Path pathtmp = new Path();
			// White key i is shifted right by i key widths, so key 2 starts at x = 360 in the
			// 1080-pixel example.
			pathtmp.addPath(path[kt[i]], kw * i, 0);
			kb[i].setPath(pathtmp, region);
		}
		j = numWk;
		for (int i = numWk; i < kt.length; i++) {
			if (kt[i] != -1) {

				kb[j] = new Region();
				Path pathtmp = new Path();
				// Black key i is centred on the right edge of white key i - 6. In the example, key
				// 6 starts at 180 - 54 = 126 and key 10 at 900 - 54 = 846.
				pathtmp.addPath(path[kt[i]], (i - numWk + 1) * kw - bkw / 2, 0);

				kb[j].setPath(pathtmp, region);
				j++;
			}

		}// end for
	}

	/**
	 * Draws each key's pressed or released drawable, chosen by whether its player is playing,
	 * stretched to its region's bounding box. White keys are drawn first so black keys paint over
	 * them.
	 */
	public Bitmap drawKeys() {
		Bitmap bm = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		int i;
		for (i = 0; i < numWk; i++) {
			if (key[i].isPlaying()) {
				drawble_white_pressd.setBounds(kb[i].getBounds());
				drawble_white_pressd.draw(canvas);
			} else {
				drawble_white.setBounds(kb[i].getBounds());
				drawble_white.draw(canvas);
			}

		} // end for
		for (i = numWk; i < numKeys; i++) {
			if (key[i].isPlaying()) {
				drawble_black_pressed.setBounds(kb[i].getBounds());
				drawble_black_pressed.draw(canvas);
			} else {
				drawable_black.setBounds(kb[i].getBounds());
				drawable_black.draw(canvas);
			}
		} // end for
		return bm;

	} // end drawKeys()

	private void playNote(MediaPlayer mp) {
		// Rewinding first makes every press play the note from its beginning, even after a pause
		// midway.
		mp.seekTo(0);
		mp.start();
	}

	private void stopNote(MediaPlayer mp) {
		// Pausing keeps the playback position; playNote resets it with seekTo on the next press.
		mp.pause();
	}

}// end MainActivity
