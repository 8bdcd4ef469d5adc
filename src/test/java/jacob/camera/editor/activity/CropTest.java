/*
 * Robolectric tests of the crop screen on a 1600x1200 photo of four coloured quarters written as
 * input_hd.png. Each test clicks controls by tag or drags the free frame, then presses APPLY. It
 * then checks that input.png is written again, that MainActivity starts next, and that the new
 * input_hd.png has the expected size and corner colours.
 */
package jacob.camera.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.camera.focus.blurss.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jacob.camera.blurcamera.CropPreview;
import jacob.camera.utils.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
	/**
	 * R_ keeps the imported R resource class usable by its own name.
	 */
	static final int R_ = Color.RED, G = Color.GREEN, B = Color.BLUE, Y = Color.YELLOW;
	CropActivity activity;

	@Before
	public void photo() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(FrontPageActivity.class).setup();
		// 1600x1200: red, green over blue, yellow.
		Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(photo);
		Paint p = new Paint();
		int[] colours = {R_, G, B, Y};
		for (int i = 0; i < 4; i++) {
			p.setColor(colours[i]);
			// i % 2 picks the column and i / 2 the row: red top-left, green top-right, blue
			// bottom-left, yellow bottom-right.
			c.drawRect(i % 2 * 800, i / 2 * 600, i % 2 * 800 + 800, i / 2 * 600 + 600, p);
		}
		try (FileOutputStream out = new FileOutputStream(AppPaths.directory + "input_hd.png")) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Removed so the exists check in apply shows the crop wrote it anew.
		new File(AppPaths.directory + "input.png").delete();
		activity = Robolectric.buildActivity(CropActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the views of these tags, then apply; returns the new input_hd.png. */
	Bitmap apply(String... tags) {
		View screen = activity.getWindow().getDecorView();
		for (String tag : tags) {
			screen.findViewWithTag(tag).performClick();
		}
		screen.findViewWithTag("APPLY").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(AppPaths.directory + "input.png").exists());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		return BitmapFactory.decodeFile(AppPaths.directory + "input_hd.png");
	}

	void assertCorners(Bitmap b, int w, int h, int... colours) {
		assertEquals(w, b.getWidth());
		assertEquals(h, b.getHeight());
		// Samples 2 px in from each corner, in the order top-left, top-right, bottom-left,
		// bottom-right.
		assertEquals(colours[0], b.getPixel(2, 2));
		assertEquals(colours[1], b.getPixel(w - 3, 2));
		assertEquals(colours[2], b.getPixel(2, h - 3));
		assertEquals(colours[3], b.getPixel(w - 3, h - 3));
	}

	@Test
	public void squareRatio() {
		Bitmap b = apply("1:1");
		assertCorners(b, 1200, 1200, R_, G, B, Y);
		// Cut from the middle: red meets green at x 600 of the crop (800 of the photo).
		assertEquals(R_, b.getPixel(597, 300));
		assertEquals(G, b.getPixel(603, 300));
	}

	@Test
	public void rotateRight() {
		// Turning clockwise swaps width and height: the old bottom-left, blue, becomes top-left,
		// and red moves to top-right.
		assertCorners(apply("RotateRight"), 1200, 1600, B, R_, Y, G);
	}

	@Test
	public void flipHorizontal() {
		assertCorners(apply("FlipHorizontal"), 1600, 1200, G, R_, Y, B);
	}

	@Test
	public void insta() {
		Bitmap b = apply("insta");
		// Padding to a 1600 square adds 200 white rows above and below, so the photo starts at y
		// 200: red at (2,202), and yellow ends at y 1399.
		assertCorners(b, 1600, 1600, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE);
		assertEquals(R_, b.getPixel(2, 202));
		assertEquals(Y, b.getPixel(1597, 1397));
	}

	/** The free frame: its top-left corner dragged to the middle, then the frame dragged far up-left. */
	@Test
	public void dragAndResize() {
		ViewGroup container = activity.findViewById(R.id.cropImageView);
		RectF p = ((CropPreview) container.getChildAt(0)).getImageBounds();
		View overlay = container.getChildAt(1);
		// Moving the top-left corner to the centre leaves the yellow quarter. The second drag
		// starts inside that frame and moves the whole frame up-left, and the test expects it to
		// stop at the top-left on the red quarter, about 800x600.
		drag(overlay, p.left + 1, p.top + 1, p.centerX(), p.centerY());
		float x = p.left + p.width() * 0.75f, y = p.top + p.height() * 0.75f;
		drag(overlay, x, y, x - 500, y - 500);
		Bitmap b = apply();
		assertEquals(800, b.getWidth(), 6);
		assertEquals(600, b.getHeight(), 6);
		assertCorners(b, b.getWidth(), b.getHeight(), R_, R_, R_, R_);
	}

	void drag(View v, float x0, float y0, float x1, float y1) {
		// A single move jumps straight to the end point, 10 ms after the down.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
