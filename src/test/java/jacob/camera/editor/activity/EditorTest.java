package jacob.camera.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jacob.camera.utils.AppPaths;

/** The editor's picture, revert and Back, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	MainActivity editor;
	Bitmap photo;

	@Before
	public void openEditor() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(FrontPageActivity.class).setup();
		photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 150; y++)
			for (int x = 0; x < 200; x++)
				photo.setPixel(x, y, ((x / 10 + y / 10) % 2 == 0) ? Color.WHITE : Color.BLACK);
		for (String name : new String[] { "input.png", "input_hd.png" })
			try (FileOutputStream out = new FileOutputStream(AppPaths.directory + name)) {
				photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		editor = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tap(String tag) {
		editor.getWindow().getDecorView().findViewWithTag(tag).performClick();
		idle();
	}

	void answer(String button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.getWindow().getDecorView().findViewWithTag(button).performClick();
		idle();
	}

	boolean showsPhoto() {
		Bitmap shown = editor.imageCanvas.editableBitmap;
		for (int y = 0; y < 150; y += 7)
			for (int x = 0; x < 200; x += 7)
				if (shown.getPixel(x, y) != photo.getPixel(x, y))
					return false;
		return true;
	}

	@Test
	public void revertAsksThenGivesBackThePhoto() {
		assertTrue(showsPhoto());
		tap("blur");
		assertFalse(showsPhoto());

		tap("revertTag");
		answer("cancel");
		assertFalse(showsPhoto());
		assertFalse(editor.revertClicked);

		tap("revertTag");
		answer("ok");
		assertTrue(showsPhoto());
		assertNull(editor.getFragmentManager().findFragmentByTag("SeekBarFragment"));
	}

	@Test
	public void backClosesThePanelThenAsksBeforeLeaving() {
		tap("blur");
		assertTrue(editor.getFragmentManager().findFragmentByTag("SeekBarFragment") != null);
		editor.onBackPressed();
		// the panel slides out before it is removed
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(editor.getFragmentManager().findFragmentByTag("SeekBarFragment"));
		assertFalse(editor.isFinishing());

		editor.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		answer("ok");
		assertTrue(editor.isFinishing());
	}
}
