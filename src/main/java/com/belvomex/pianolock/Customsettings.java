/*
 * Settings screen that turns the piano lock on or off with a checkbox, and lets the user re-enter
 * the stored tune password to reach pianosetting again. The checkbox state is kept in this
 * activity's own preferences under "isChecked" and copied as "send" into the "New" preferences
 * file. Checking the box starts MyService only when a password already exists under "tunepassval"
 * in the "tunepass" file; otherwise pianosetting opens first. Unchecking stops MyService.
 */
package com.belvomex.pianolock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

public class Customsettings extends Activity {
	CheckBox checkBox = null;
	Button resetbt;
	public static String gen = "A";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customsettings);
		checkBox = (CheckBox) this.findViewById(R.id.checkBox1);
		resetbt = (Button) this.findViewById(R.id.reset);

		// The saved state is applied before the listener is attached, so restoring it does not
		// start or stop MyService.
		boolean checked = getBooleanFromPreferences("isChecked");
		Log.i("start", checked + "");
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i("boolean", isChecked + "");
				putBooleanInPreferences(isChecked, "isChecked");
				if (buttonView.isChecked()) {

					SharedPreferences shared = getSharedPreferences("tunepass",
							MODE_PRIVATE);
					// The "0" default means no tune password has been saved yet, so the user is
					// sent to pianosetting instead of the lock being activated.
					String tuneval = (shared.getString("tunepassval", "0"));
					if (tuneval.equals("0")) {
						Intent i1 = new Intent(getApplicationContext(),
								pianosetting.class);
						startActivity(i1);
					} else {
						startService(new Intent(getApplicationContext(),
								MyService.class));
						Toast.makeText(getApplicationContext(),
								"Lock Screen Activated", Toast.LENGTH_LONG)
								.show();
					}

				} else {
					stopService(new Intent(Customsettings.this,
							MyService.class));

					Toast.makeText(getApplicationContext(),
							"Lock Screen Deactivated", Toast.LENGTH_LONG)
							.show();
				}

			}
		});
		
		resetbt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						Customsettings.this);
				alert.setTitle("Enter Password");

				final EditText input = new EditText(getApplicationContext());
				input.setHint("previous password");
				alert.setView(input);

				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								SharedPreferences shared = getSharedPreferences(
										"tunepass", MODE_PRIVATE);
								String tuneval = (shared.getString(
										"tunepassval", "0"));

								// The entry must match the stored value exactly. A match opens
								// pianosetting so a new password can be set; otherwise only a
								// toast is shown and the dialog closes.
								String entered = input.getText().toString();
								if (entered.equals(tuneval)) {
									
									Intent i = new Intent(
											getApplicationContext(),
											pianosetting.class);
									startActivity(i);
								} else {
									Toast.makeText(getApplicationContext(),
											"wrong password", Toast.LENGTH_SHORT).show();
								}
								
							}
						});

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
								
							}
						});
				
				alert.show();
			}
		});

	}

	/**
	 * Writes the flag twice: under the given key in this activity's private preferences, which
	 * getBooleanFromPreferences reads back, and as "send" in the "New" file.
	 */
	public void putBooleanInPreferences(boolean value, String key) {
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
		SharedPreferences sp = getSharedPreferences("New", MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean("send", value);
		e.commit();
	}

	/**
	 * Reads this activity's own preferences, so a key that was never written yields false and the
	 * checkbox starts unchecked.
	 */
	public boolean getBooleanFromPreferences(String key) {
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		Boolean value = sharedPreferences.getBoolean(key, false);
		return value;
	}

}
