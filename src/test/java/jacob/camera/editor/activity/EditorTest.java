/*
 * Uses BlurTest's open, tap and idle, and answers the editor's confirmation dialogs by clicking a
 * button tag in the latest dialog.
 */
package jacob.camera.editor.activity;

import static jacob.camera.editor.activity.BlurTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The editor's revert and Back, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	static void answer(String button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails unless the newest dialog is still on screen.
		assertTrue(dialog.isShowing());
		dialog.getWindow().getDecorView().findViewWithTag(button).performClick();
		idle();
	}

	@Test
	public void revertAsksThenGivesBackThePhoto() throws Exception {
		MainActivity editor = open();
		tap(editor, "blur");
		int[] edit = shown(editor);

		tap(editor, "revertTag");
		// Cancel keeps the edit and leaves revertClicked false.
		answer("cancel");
		assertArrayEquals(edit, shown(editor));
		assertFalse(editor.revertClicked);

		tap(editor, "revertTag");
		answer("ok");
		// OK restores the opened photo and removes the slider panel.
		assertArrayEquals(photo, shown(editor));
		assertNull(editor.getFragmentManager().findFragmentByTag("SeekBarFragment"));
	}

	@Test
	public void backClosesThePanelThenAsksBeforeLeaving() throws Exception {
		MainActivity editor = open();
		tap(editor, "blur");
		assertNotNull(editor.getFragmentManager().findFragmentByTag("SeekBarFragment"));
		editor.onBackPressed();
		idle(); // the panel slides out, then it is removed
		assertNull(editor.getFragmentManager().findFragmentByTag("SeekBarFragment"));
		assertFalse(editor.isFinishing());

		// With no panel left, Back asks first, and only the ok answer finishes the editor.
		editor.onBackPressed();
		answer("ok");
		assertTrue(editor.isFinishing());
	}
}
