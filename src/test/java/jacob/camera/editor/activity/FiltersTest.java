/*
 * Robolectric tests of filters, saving, sharing, the rate prompt and the first-run tutorial.
 * editor writes a two-colour checkerboard as both input files and opens MainActivity. Values kept
 * in the SharedPreferences file read in before, such as the save count, carry from one editor to
 * the next within a test. Saved images are checked for grey levels by luma, and the share and
 * tutorial screens are built from the intents the editor starts.
 */
package jacob.camera.editor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jacob.camera.blurcamera.ShareActivity;
import jacob.camera.blurcamera.TutorialActivity;
import jacob.camera.filters.picker.FilterTypes;
import jacob.camera.utils.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
	static final int A = Color.rgb(230, 160, 40), B = Color.rgb(30, 90, 200);
	SharedPreferences prefs;

	@Before
	public void before() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivityPrefFileOveram", 0);
		// Granted before any editor opens, so save runs with storage write permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The editor opened on a 200x150 checkerboard of A and B, 4 px cells. */
	MainActivity editor() throws Exception {
		Robolectric.buildActivity(FrontPageActivity.class).setup();
		Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		// The cells are 4 px, so (0,0) is A and (4,0) is B, the two pixels each filter is sampled
		// at below.
		for (int y = 0; y < 150; y++)
			for (int x = 0; x < 200; x++)
				photo.setPixel(x, y, ((x / 4 + y / 4) & 1) == 0 ? A : B);
		for (String name : new String[] { "input.png", "input_hd.png" })
			try (FileOutputStream out = new FileOutputStream(AppPaths.directory + name)) {
				photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	void tap(Activity a, String tag) {
		a.getWindow().getDecorView().findViewWithTag(tag).performClick();
		idle();
	}

	/** A touch, down and up, on the top bar's button tag. */
	void touch(MainActivity a, String tag) {
		// Sends raw down and up events at (1,1) instead of performClick; save and applyShape are
		// pressed this way.
		View button = a.getWindow().getDecorView().findViewWithTag(tag);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Touches save; returns the activity started next. */
	Intent save(MainActivity a) {
		// Cleared first, so the intent read back is the one this save started, or null if there is
		// none.
		shadowOf(a).clearNextStartedActivities();
		touch(a, "save");
		return shadowOf(a).getNextStartedActivity();
	}

	static boolean grey(int c, int level) {
		// Each channel within 3 of level, i.e. a grey of that level.
		return Math.abs(Color.red(c) - level) <= 3 && Math.abs(Color.green(c) - level) <= 3
				&& Math.abs(Color.blue(c) - level) <= 3;
	}

	static int grey(int c) {
		// Luma weights: B (30,90,200) gives 84.6, rounded to 85, and A (230,160,40) gives 167.
		return Math.round(0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c));
	}

	Dialog ratePrompt() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null unless the newest dialog is a TextDialog that is showing.
		return d instanceof TextDialog && d.isShowing() ? d : null;
	}

	@Test
	public void eachFilterChangesThePhotoItsOwnWay() throws Exception {
		MainActivity a = editor();
		tap(a, "effects");
		Set<String> looks = new HashSet<>();
		for (String name : FilterTypes.byName.keySet()) {
			tap(a, name);
			Bitmap shown = a.imageCanvas.editableBitmap;
			// One A cell and one B cell together fingerprint each filter; every filter must give a
			// different pair, and one filter must leave the pair as it was.
			looks.add(shown.getPixel(0, 0) + " " + shown.getPixel(4, 0));
		}
		assertEquals(FilterTypes.byName.size(), looks.size());
		assertTrue(looks.contains(A + " " + B));
		tap(a, "Sepia");
		int sepia = a.imageCanvas.editableBitmap.getPixel(0, 0);
		touch(a, "applyShape");
		tap(a, "effects");
		tap(a, "Original");
		assertEquals(sepia, a.imageCanvas.editableBitmap.getPixel(0, 0)); // Apply baked the sepia in
	}

	@Test
	public void saveKeepsFilterAndBlurAroundShapeAndShareSendsIt() throws Exception {
		MainActivity a = editor();
		tap(a, "shapes");
		tap(a, "basic0");
		tap(a, "blur");
		tap(a, "effects");
		tap(a, "Grayscale");
		Intent next = save(a);
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		String path = next.getStringExtra("imageToShareAddress");
		Bitmap saved = BitmapFactory.decodeFile(path);
		// (100,75) lies inside the shape on a B cell (25 + 18 is odd), so it keeps B's grey, 85.
		// (10,7) lies outside and is blurred, so its grey must fall between the two, above 95 and
		// below 157.
		int centre = saved.getPixel(100, 75), corner = saved.getPixel(10, 7);
		assertTrue(grey(centre, grey(B)));
		int level = Color.red(corner);
		assertTrue(grey(corner, level) && level > grey(B) + 10 && level < grey(A) - 10);

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
		ImageView shown = share.getWindow().getDecorView().findViewWithTag("picture");
		// The share screen must show the saved file's pixels.
		assertEquals(centre, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(100, 75));
		tap(share, "share");
		// The started intent carries the send intent in EXTRA_INTENT, with the saved file's URI as
		// its stream.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void ratePromptOnFifthSaveOkOpensStoreCancelStopsIt() throws Exception {
		// With the count at 3, the next save shows no prompt and the one after, the fifth, does.
		prefs.edit().putInt("SAVE_COUNT", 3).commit();
		save(editor());
		assertNull(ratePrompt());
		MainActivity a = editor();
		save(a);
		ratePrompt().findViewById(android.R.id.content).findViewWithTag("ok").performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.camera.focus.blurss", store.getDataString());

		// Reset so the prompt shows again; cancel must then stop it even at a count of 11.
		prefs.edit().putInt("SAVE_COUNT", 4).putBoolean("DONT_SHOW_AGAIN", false).commit();
		save(editor());
		ratePrompt().findViewById(android.R.id.content).findViewWithTag("cancel").performClick();
		prefs.edit().putInt("SAVE_COUNT", 11).commit();
		save(editor());
		assertNull(ratePrompt());
	}

	@Test
	public void tutorialOnFirstLaunchOnlyAndFromTutorials() throws Exception {
		MainActivity a = editor();
		// A first launch starts the tutorial at once.
		Intent first = shadowOf(a).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), first.getComponent().getClassName());
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, first).setup().get();
		tap(tutorial, "close");
		assertTrue(tutorial.isFinishing());

		a = editor();
		// The second editor in the same test starts nothing; the tutorial then opens only from its
		// button.
		assertNull(shadowOf(a).getNextStartedActivity());
		tap(a, "tutorials");
		assertEquals(TutorialActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
