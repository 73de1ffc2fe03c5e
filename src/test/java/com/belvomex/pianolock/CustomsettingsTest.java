/*
 * Drives the Customsettings screen through Robolectric. It checks that the checkbox state survives
 * reopening. Ticking it opens the tune screen when no tune is saved; with a tune saved, ticking
 * starts MyService and unticking stops it. The reset dialog opens the tune screen only after the
 * previous tune is typed.
 */
package com.belvomex.pianolock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomsettingsTest {
	/**
	 * The shadow application queues each started or stopped activity and service, and each getNext
	 * call removes the oldest entry.
	 */
	ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());

	static Customsettings open() {
		return Robolectric.buildActivity(Customsettings.class).setup().get();
	}

	static CheckBox box(Customsettings a) {
		return (CheckBox) a.findViewById(R.id.checkBox1);
	}

	@Test
	public void opensWithRememberedLockState() {
		Customsettings settings = open();
		assertNotNull(settings.findViewById(R.id.reset));
		// Each test gets fresh preferences, so the box starts unticked.
		assertFalse(box(settings).isChecked());
		box(settings).performClick();
		// A newly built screen shows the tick, which proves the state is stored, not just held by
		// the view.
		assertTrue(box(open()).isChecked());
	}

	@Test
	public void tickingWithoutTuneOpensTuneScreen() {
		box(open()).performClick();
		assertEquals(pianosetting.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		// Without a saved tune the lock must not start yet.
		assertNull(app.getNextStartedService());
	}

	@Test
	public void tickingWithTuneStartsLockAndUntickingStopsIt() {
		MainActivityTest.saveTune("03");
		CheckBox box = box(open());
		box.performClick();
		assertEquals(MyService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals("Lock Screen Activated", ShadowToast.getTextOfLatestToast());

		box.performClick();
		assertEquals(MyService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertEquals("Lock Screen Deactivated", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds a fresh settings screen, opens the reset dialog and types the given text, leaving the
	 * caller to press a button.
	 */
	AlertDialog resetDialog(String previous) {
		open().findViewById(R.id.reset).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Enter Password", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText(previous);
		return dialog;
	}

	@Test
	public void resetAsksForPreviousTune() {
		MainActivityTest.saveTune("03");
		resetDialog("30").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper, so its toast or activity start is
		// visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		// "30" holds the right notes in the wrong order, and it is still refused.
		assertNull(app.getNextStartedActivity());

		resetDialog("03").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = app.getNextStartedActivity();
		assertEquals(pianosetting.class.getName(), next.getComponent().getClassName());

		// With the negative button, the typed text does not matter, and the dialog just closes.
		AlertDialog dialog = resetDialog("");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
