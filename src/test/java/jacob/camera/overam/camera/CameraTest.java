/*
 * Runs the camera screen against a synthetic frame under Robolectric and compares what is shown
 * with independent computations. Before each test, the front page's camera view opens
 * CameraActivity, and the preview is set to 160 by 120. A checkerboard with a blue centre square
 * is drawn, converted to NV21 and delivered through the shadow camera's preview callback. The
 * tests then click tagged views, drag bars and touch swatches. After each step they read the
 * displayed bitmap and measure it with diff against the photo, a reference blur or the previous
 * state. The reference blur comes from a separate ShapeEditorView built on activity.frame.
 */
package jacob.camera.overam.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jacob.camera.blurcamera.CropPreview;
import jacob.camera.blurcamera.ShapeEditorView;
import jacob.camera.editor.activity.CropActivity;
import jacob.camera.editor.activity.FrontPageActivity;
import jacob.camera.utils.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	ActivityController<CameraActivity> controller;
	CameraActivity activity;
	/**
	 * Shared by openCamera, the reference computations and the tests, which may redraw it before
	 * sending a second frame.
	 */
	Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);

	/** The front page's Camera button, then a photo given as the camera's frame. */
	@Before
	public void openCamera() {
		Activity front = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
		front.getWindow().getDecorView().findViewWithTag("camera").performClick();
		Intent next = shadowOf(front).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(CameraActivity.class, next).setup();
		activity = controller.get();
		Camera.Parameters parameters = activity.camera.getParameters();
		parameters.setPreviewSize(160, 120);
		activity.camera.setParameters(parameters);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		// Black 20-pixel squares on white: each 20-pixel column starts at y 0 or 20 in turn and
		// steps by 40, giving edges for the blurs to soften.
		for (int x = 0; x < 160; x += 20)
			for (int y = (x / 20 % 2) * 20; y < 120; y += 40)
				canvas.drawRect(x, y, x + 20, y + 20, paint);
		paint.setColor(Color.rgb(40, 160, 220));
		canvas.drawRect(60, 40, 100, 80, paint);
		// The preview size set above must match this frame's 160 by 120 for the NV21 bytes to be
		// read correctly.
		shadowOf(activity.camera).invokePreviewCallback(nv21(photo));
		idle();
	}

	/**
	 * Builds an NV21 buffer of w*h luma bytes followed by interleaved V and U bytes at half
	 * resolution in each direction, so 160 by 120 gives 19200 plus 9600 bytes.
	 */
	static byte[] nv21(Bitmap b) {
		int w = b.getWidth(), h = b.getHeight();
		byte[] out = new byte[w * h * 3 / 2];
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++) {
				int c = b.getPixel(i, j), r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
				// Integer BT.601 luma: white (255,255,255) gives ((220*255+128)>>8)+16 = 235, and
				// black gives 16.
				out[j * w + i] = (byte) (((66 * r + 129 * g + 25 * bl + 128) >> 8) + 16);
				if (i % 2 == 0 && j % 2 == 0) {
					// Written only at even i and j: for row pair j/2 and column pair i/2, V goes
					// at even offset i and U at i+1; grey input gives 128 for both.
					out[w * h + j / 2 * w + i] = (byte) (((112 * r - 94 * g - 18 * bl + 128) >> 8) + 128);
					out[w * h + j / 2 * w + i + 1] = (byte) (((-38 * r - 74 * g + 112 * bl + 128) >> 8) + 128);
				}
			}
		return out;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	View view(String tag) {
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	void click(String tag) {
		view(tag).performClick();
		idle();
	}

	/** The picture as shown now. */
	Bitmap shown() {
		// Copies the bitmap so later edits cannot change a result kept for comparison.
		return activity.imageCanvas.editableBitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	/** The frame blurred by a ShapeEditorView of its own, for comparison. */
	Bitmap blurred(String type, int amount, int strength) {
		CropPreview preview = new CropPreview(activity);
		ShapeEditorView view = new ShapeEditorView(activity);
		view.attach(preview, activity);
		view.setEffectImage(activity.frame, "no effect", AppPaths.directory);
		view.applyBlur(type, amount, strength, null, false);
		return preview.editableBitmap;
	}

	/**
	 * Samples every second pixel in each direction and returns the mean of |dR|+|dG|+|dB| per
	 * sampled pixel (0 to 765). The factor 4 makes up for the quarter sampling: 160 by 120 gives
	 * 4800 samples, so the sum is divided by 4800. b must be at least as large as a.
	 */
	static double diff(Bitmap a, Bitmap b) {
		long sum = 0;
		for (int y = 0; y < a.getHeight(); y += 2)
			for (int x = 0; x < a.getWidth(); x += 2) {
				int p = a.getPixel(x, y), q = b.getPixel(x, y);
				sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q));
			}
		return sum * 4.0 / a.getWidth() / a.getHeight();
	}

	@Test
	public void frameShowsAndCameraIsReleasedOnPause() {
		Bitmap shown = activity.imageCanvas.editableBitmap;
		assertNotNull(shown);
		for (int[] p : new int[][] { { 10, 10 }, { 30, 10 }, { 80, 60 }, { 150, 110 } }) {
			int want = photo.getPixel(p[0], p[1]);
			// Sample points are scaled from the 160 by 120 frame to the shown size; the 12-level
			// tolerance absorbs NV21 rounding.
			int got = shown.getPixel(p[0] * shown.getWidth() / 160, p[1] * shown.getHeight() / 120);
			assertEquals(Color.red(want), Color.red(got), 12);
			assertEquals(Color.blue(want), Color.blue(got), 12);
		}
		Camera camera = activity.camera;
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	/** blur, then each blur icon: its own kind at its preset; Zoom, Radial and Linear add the Strength slider. */
	@Test
	public void blurIconsEachBlurTheFrame() {
		click("blur");
		Bitmap[] results = { shown(), null, null, null };
		assertTrue(diff(results[0], photo) > 10);
		// The first blur must match a reference Gaussian at 50 and 50 to within a mean of 1.
		assertTrue(diff(results[0], blurred("Gaussian", 50, 50)) < 1);
		String[] icons = { "GaussianBlur", "ZoomBlur", "RadialBlur", "LinearBlur" };
		int[] amounts = { 50, 30, 18, 25 };
		for (int i = 1; i < 4; i++) {
			// Clicking GaussianBlur first returns each round to the same start, where the view
			// with id 8746 is absent.
			click("GaussianBlur");
			assertNull(activity.findViewById(8746));
			click(icons[i]);
			assertNotNull(activity.findViewById(8746));
			results[i] = shown();
			// Each icon's result must match its reference at its preset amount with strength 70.
			assertTrue(icons[i], diff(results[i], blurred(icons[i], amounts[i], 70)) < 1);
		}
		// All six pairs of results must differ by more than 3, so no two icons give the same
		// output.
		for (int i = 0; i < 4; i++)
			for (int j = i + 1; j < 4; j++)
				assertTrue(i + " vs " + j, diff(results[i], results[j]) > 3);
	}

	/** A square picked, sized with its slider, turned, then given outline, glow and overlay colours. */
	@Test
	public void shapeIsPickedSizedTurnedAndColoured() {
		click("shapes");
		Bitmap plain = shown();
		click("basic2");
		assertNull(activity.getFragmentManager().findFragmentByTag("ShapeCategory"));
		Bitmap last = shown();
		assertTrue(diff(plain, last) > 1);
		click("shapes");
		int size = activity.shapeView.getSeekbarShapeSize();
		// Dragging to 90% of the bar must raise the shape size by more than 20.
		drag(activity.findViewById(8745), 0.9f);
		assertTrue(activity.shapeView.getSeekbarShapeSize() > size + 20);
		last = changed(last);
		click("rotationPlus");
		last = changed(last);
		// Each tool is checked twice: once after its slider is dragged and once after swatch 7 is
		// touched.
		for (String tool : new String[] { "strokeWidth", "glow", "colorOverlay" }) {
			click(tool);
			drag(activity.findViewById(8745), 0.8f);
			last = changed(last);
			touchSwatch(7);
			last = changed(last);
		}
	}

	/** A blur, a new frame, Capture: input_hd.png holds the new frame blurred; the crop screen is next. */
	@Test
	public void captureWritesTheEditedFrameAndOpensCrop() {
		click("blur");
		// Multiplying by red clears green and blue, so the captured frame is clearly different
		// from the first one.
		new Canvas(photo).drawColor(Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);
		shadowOf(activity.camera).invokePreviewCallback(nv21(photo));
		click("capture");
		Bitmap saved = BitmapFactory.decodeFile(AppPaths.directory + "input_hd.png");
		assertEquals(160, saved.getWidth());
		assertTrue(diff(saved, photo) > 10);
		// The reference is built from activity.frame, which now holds the red frame, so the saved
		// file must be the new frame blurred.
		assertTrue(diff(saved, blurred("Gaussian", 50, 50)) < 1);
		assertEquals(CropActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	Bitmap changed(Bitmap before) {
		Bitmap after = shown();
		// Asserts that every step changes the shown picture by a mean of more than 0.3 before the
		// next step starts.
		assertTrue(diff(before, after) > 0.3);
		return after;
	}

	void drag(View bar, float to) {
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++)
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], bar.getWidth() * (i == 0 ? 0.5f : to), y, 0));
		idle();
	}

	void touchSwatch(int index) {
		// Only an ACTION_UP at (1,1) is sent to the view with id 136 + index.
		activity.findViewById(136 + index).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}
}
