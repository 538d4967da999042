/*
 * Starts the launcher activity in the test application, taps through to the home screen, and
 * checks that back asks for confirmation and finishes the launcher activity once confirmed.
 */
package com.peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.peldatra.activity.ClickActivity;
import com.peldatra.activity.FirstActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTestBase {

	@Test
	public void launcherOpensHomeAndBackAsksBeforeClosing() {
		assertTrue(app instanceof ExampleApplication);
		ClickActivity click = start(ClickActivity.class, null);
		click(click, R.id.main_backgroud);
		follow(click, FirstActivity.class);

		// The back key goes to ClickActivity directly, and its confirm dialog is read as the
		// latest dialog shown.
		click.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("你确定退出？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's effects run before the test checks that the activity
		// is finishing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(click.isFinishing());
	}
}
