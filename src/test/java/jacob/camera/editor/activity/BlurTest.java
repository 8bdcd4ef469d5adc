/*
 * Robolectric tests that open the editor on a known checkerboard photo and judge each edit by
 * reading the shown bitmap back. edges measures sharpness as squared green steps between
 * neighbours, and diff measures how far two images are apart. open writes the photo as both input
 * files and runs AsyncTasks inline. tap and slide drive the UI by view tag and slider name, and
 * each is followed by idle, so queued work and animations finish before pixels are read.
 * EditorTest and ShapesTest import these static helpers and the photo field.
 */
package jacob.camera.editor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jacob.camera.utils.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class BlurTest {
	static final int W = 200, H = 150;
	static int[] photo;

	/** The editor opened on a 200x150 checkerboard (10 px squares, grey and black, thin light lines) as input.png and input_hd.png. */
	static MainActivity open() throws Exception {
		// Runs each AsyncTask on the calling thread, so the editor's background work has finished
		// when the call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The front page is started before the writes below, which go under AppPaths.directory.
		Robolectric.buildActivity(FrontPageActivity.class).setup();
		photo = new int[W * H];
		// W is a multiple of 10, so i % 10 equals x % 10: every x ending in 5 is a light column
		// line, and other pixels alternate by 10 px square, e.g. i 0 gives 0x505050 and i 10 (x
		// 10) gives black.
		for (int i = 0; i < W * H; i++)
			photo[i] = i % 10 == 5 ? 0xffa0a0a0 : (i % W / 10 + i / W / 10) % 2 == 0 ? 0xff505050 : 0xff000000;
		Bitmap b = Bitmap.createBitmap(photo, W, H, Bitmap.Config.ARGB_8888);
		// The same bitmap goes to both files, so the shown image can be compared with photo pixel
		// for pixel.
		for (String name : new String[] { "input.png", "input_hd.png" })
			try (FileOutputStream out = new FileOutputStream(AppPaths.directory + name)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	static void idle() {
		// Runs main-looper work posted up to a second ahead, so delayed posts and panel animations
		// complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static View view(MainActivity a, String tag) {
		return a.getWindow().getDecorView().findViewWithTag(tag);
	}

	static void tap(MainActivity a, String tag) {
		view(a, tag).performClick();
		idle();
	}

	/** A drag of the named slider to value, released. */
	static CustomSeekbar slide(MainActivity a, String name, int value) {
		// Calls the fragment's listener directly, in the order a real drag gives: change, then
		// release.
		SeekbarFragment f = (SeekbarFragment) a.getFragmentManager().findFragmentByTag("SeekBarFragment");
		for (SeekbarRow row : f.seekbarRows) {
			CustomSeekbar bar = row.getSeekbar();
			if (bar.getSeekbarName().equals(name)) {
				bar.setProgress(value);
				f.onProgressChanged(bar, value, true);
				f.onStopTrackingTouch(bar);
				idle();
				return bar;
			}
		}
		// No slider of that name is on the open panel.
		throw new AssertionError(name);
	}

	static MotionEvent touch(int action, float... xy) {
		// Each x, y pair gives one pointer, with ids 0 to n-1; an odd trailing value is dropped.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static int[] shown(MainActivity a) {
		int[] p = new int[W * H];
		a.imageCanvas.editableBitmap.getPixels(p, 0, W, 0, 0, W, H);
		return p;
	}

	/**
	 * Green channel; the photo is grey, so this stands for brightness.
	 */
	static int g(int c) {
		return (c >> 8) & 255;
	}

	/** Sum of the squared green steps between neighbours in a box: lower is blurrier. */
	static long edges(int[] p, int x0, int y0, int x1, int y1) {
		long s = 0;
		// The box is [x0,x1) by [y0,y1), and each pixel also reads its right and lower neighbour,
		// so x1 must stay below W and y1 below H. A 0x50 square beside black adds 80 squared,
		// 6400.
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				s += sq(g(p[y * W + x]) - g(p[y * W + x + 1])) + sq(g(p[y * W + x]) - g(p[(y + 1) * W + x]));
		return s;
	}

	static long sq(int d) {
		// Green steps are at most 255, so the square fits in an int before it is widened.
		return d * d;
	}

	static long edges(int[] p) {
		return edges(p, 0, 0, W - 1, H - 1);
	}

	/**
	 * Total green difference; a total above W*H means more than one level per pixel on average,
	 * the threshold these tests use.
	 */
	static long diff(int[] p, int[] q) {
		long s = 0;
		for (int i = 0; i < p.length; i++)
			s += Math.abs(g(p[i]) - g(q[i]));
		return s;
	}

	@Test
	public void editorShowsThePhotoAndBlurBlursIt() throws Exception {
		MainActivity a = open();
		assertArrayEquals(photo, shown(a));
		tap(a, "blur");
		// Blur must more than halve the photo's edge energy.
		assertTrue(edges(shown(a)) < edges(photo) / 2);
	}

	@Test
	public void eachIconItsOwnBlurAndMoreBlursMore() throws Exception {
		MainActivity a = open();
		tap(a, "blur");
		String[] icons = { "GaussianBlur", "ZoomBlur", "RadialBlur", "LinearBlur", "MedianBlur" };
		int[][] results = new int[5][];
		for (int i = 0; i < 5; i++) {
			tap(a, icons[i]);
			results[i] = shown(a);
			// Each blur must differ from the photo and from every earlier blur.
			assertTrue(icons[i], diff(results[i], photo) > W * H);
			for (int j = 0; j < i; j++)
				assertTrue(icons[j] + " " + icons[i], diff(results[i], results[j]) > W * H);
		}
		tap(a, "ZoomBlur");
		slide(a, "Strength", 100);
		// results[1] is ZoomBlur at its default; full strength must blur further, as Amount 90
		// must for GaussianBlur's results[0] below.
		assertTrue(edges(shown(a)) < edges(results[1]));
		tap(a, "GaussianBlur");
		slide(a, "Amount", 90);
		assertTrue(edges(shown(a)) < edges(results[0]));
	}

	@Test
	public void shapeKeepsBlurAroundItAndBlurModeSwaps() throws Exception {
		MainActivity a = open();
		tap(a, "shapes");
		tap(a, "basic0");
		int[] p = shown(a);
		assertTrue(g(p[75 * W + 145]) > 180); // the circle's outline
		tap(a, "blur");
		p = shown(a);
		// The circle is centred at (100,75): the box around its centre stays sharp while the
		// corner box is blurred, and blurMode swaps which side is blurred.
		assertTrue(edges(p, 90, 65, 110, 85) == edges(photo, 90, 65, 110, 85));
		assertTrue(edges(p, 0, 0, 20, 20) < edges(photo, 0, 0, 20, 20) / 2);
		tap(a, "blurMode");
		p = shown(a);
		assertTrue(edges(p, 90, 65, 110, 85) < edges(photo, 90, 65, 110, 85) / 2);
		assertTrue(edges(p, 0, 0, 20, 20) == edges(photo, 0, 0, 20, 20));
		assertFalse(diff(p, photo) == 0);
	}
}
