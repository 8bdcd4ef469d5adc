/*
 * Checks the app's start-up and its gallery route in Robolectric. The first test finds the
 * launcher activity from the package's launch intent. It lets queued main-thread work run, draws
 * the window to a PNG, and then checks that the launcher is FrontPageActivity and offers the
 * gallery and camera views. The second test drives the gallery view twice on one front page. A
 * cancelled pick leaves that page open. A served picture is written to input_hd.png at full size,
 * and the crop screen opens next.
 */
package jacob.camera.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.os.Looper;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import jacob.camera.utils.AppPaths;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

	/** The start: the manifest's launcher, opened as a user would, its screen written to a PNG. */
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher comes from the manifest's launch intent rather than being named, so the
		// test follows whichever activity the package declares.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launch component is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs work posted to the main looper during setup, so the drawn screen shows the laid-out
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; the configured qualifiers give 360 by
		// 640 dp at xhdpi, two pixels per dp.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The startPng system property overrides the path; a relative path resolves against the
		// working directory.
		File png = new File(System.getProperty("startPng", "target/start.png")).getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start screen written to " + png);
		// The assertions come after the PNG is written, so a screenshot exists even when one
		// fails.
		assertEquals(FrontPageActivity.class, launcher);
		assertNotNull(screen.findViewWithTag("gallery"));
		assertNotNull(screen.findViewWithTag("camera"));
	}

	/** Gallery: a cancelled pick stays on the front page; a picked photo becomes input_hd.png, then the crop screen. */
	@Test
	public void galleryPick() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		FrontPageActivity front = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(front);
		View gallery = front.getWindow().getDecorView().findViewWithTag("gallery");
		gallery.performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		assertFalse(front.isFinishing());

		// A solid red 40 by 30 PNG gives a size and a centre pixel that the written file can be
		// checked against.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(front.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes.toByteArray()));
		gallery.performClick();
		pick = shadow.getNextStartedActivity();
		// Sends the same URI back as the pick's data, so the front page reads the registered red
		// bytes through its content resolver.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(CropActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		Bitmap hd = BitmapFactory.decodeFile(AppPaths.directory + "input_hd.png");
		assertEquals(40, hd.getWidth());
		assertEquals(Color.RED, hd.getPixel(20, 15));
	}
}
