/*
 * Reuses MainActivity's keyboard on its own layout, so each key played appends to tv. Clear
 * empties that text. Ok saves a non-empty tune under "tunepassval" in the "tunepass" preferences,
 * then finishes. Before finishing, it starts MyService only if the "send" flag in the "New"
 * preferences is true.
 */
package com.belvomex.pianolock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

// The tune screen: MainActivity's keyboard, drawn on "selected", with the
// keys played shown in tv.
public class pianosetting extends MainActivity {
	Button clear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piano_settings);
		// tv and iv are reassigned from this layout, so inherited code that uses those fields acts
		// on this screen's views.
		tv = (TextView) findViewById(R.id.tv);
		iv = (ImageView) findViewById(R.id.selected);
		// The activity itself is the touch listener, using the handler it inherits from
		// MainActivity.
		iv.setOnTouchListener(this);
		clear = (Button) findViewById(R.id.button2);
		ok = (Button) findViewById(R.id.button1);

		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tv.setText("");
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String tune = tv.getText().toString();
				// An empty tune is refused, so a blank password is never stored.
				if (tune.length() == 0) {
					Toast.makeText(getApplicationContext(), "Play a tune first",
							Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences.Editor e = getSharedPreferences("tunepass",
						MODE_PRIVATE).edit();
				e.putString("tunepassval", tune);
				// commit writes synchronously, so a lock screen started right after reads the new
				// tune.
				e.commit();
				// A missing flag counts as false, so the service is not started.
				if (getSharedPreferences("New", MODE_PRIVATE).getBoolean("send", false)) {
					startService(new Intent(getApplicationContext(),
							MyService.class));
				}
				finish();
			}
		});
	}

}
