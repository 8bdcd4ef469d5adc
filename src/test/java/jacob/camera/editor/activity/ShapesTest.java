/*
 * Robolectric tests of the shape tools on BlurTest's checkerboard. Each test picks a shape, then
 * sizes it by slider or pinch, rotates it, styles its outline with stroke width, opacity, glow,
 * colour overlay and swatches, or applies it. Results are read from the shown bitmap, where the
 * photo's green never passes 160 (0xa0), so any pixel brighter than 180 is drawn shape. The
 * circle, basic0, is centred at (100,75).
 */
package jacob.camera.editor.activity;

import static jacob.camera.editor.activity.BlurTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.camera.focus.blurss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jacob.camera.utils.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class ShapesTest {
	/**
	 * A view id: swatch i has id 136 + i, as the loop in widthOpacityAndSwatchChangeTheOutline
	 * reads them, so this is swatch 7.
	 */
	static final int RED = 143; // the swatch "255,239,0,24"

	static MainActivity withShape(String tag) throws Exception {
		MainActivity a = open();
		tap(a, "shapes");
		tap(a, tag);
		return a;
	}

	/**
	 * Counts pixels brighter than the photo can be; a thicker outline raises the count.
	 */
	static int light(int[] p) {
		int n = 0;
		for (int c : p)
			n += g(c) > 180 ? 1 : 0;
		return n;
	}

	static boolean outlineAt(int[] p, int r) {
		// Looks for a bright pixel on row 75 within 2 px of radius r right of the centre: r 68
		// checks x 166 to 170.
		for (int x = 100 + r - 2; x <= 100 + r + 2; x++)
			if (g(p[75 * W + x]) > 180)
				return true;
		return false;
	}

	static void swatch(MainActivity a, int id) {
		// Only the release is sent; the test expects it alone to pick the swatch.
		a.findViewById(id).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
		idle();
	}

	@Test
	public void strokeWithoutShapeAsksForOne() throws Exception {
		MainActivity a = open();
		tap(a, "strokeWidth");
		assertEquals("Please choose a shape to apply the Stroke", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sizeSliderAndPinchResizeAndSliderFollows() throws Exception {
		MainActivity a = withShape("basic0");
		// A second tap on shapes brings up the panel that holds the Size slider.
		tap(a, "shapes");
		CustomSeekbar bar = slide(a, "Size", 90);
		int[] big = shown(a);
		assertTrue(outlineAt(big, 68));
		View v = a.shapeView;
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		// Action bits that name pointer index 1 as the finger going down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 80, y));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, x - 80, y, x + 80, y));
		// The fingers close from 160 px apart to 80, half the distance, so the outline is expected
		// to shrink from radius 68 to 34.
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, x - 40, y, x + 40, y));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 40, y));
		int[] pinched = shown(a);
		assertTrue(outlineAt(pinched, 34) && !outlineAt(pinched, 68));
		assertTrue(bar.getProgress() < 90);
		slide(a, "Size", bar.getProgress()); // the slider's value gives the pinched size again
		// The slider's value must redraw close to the pinched size: within a fifth of how far the
		// big circle is from it.
		assertTrue(diff(shown(a), pinched) * 5 < diff(big, pinched));
	}

	@Test
	public void rotateIconsTurnTheShape() throws Exception {
		MainActivity a = withShape("basic2");
		tap(a, "shapes");
		int[] before = shown(a);
		assertTrue(g(before[113 * W + 138]) > 180); // a corner of the square
		tap(a, "rotationPlus");
		// rotationPlus moves the corner off this pixel, and rotationMinus puts it back exactly.
		assertTrue(g(shown(a)[113 * W + 138]) < 180);
		tap(a, "rotationMinus");
		assertArrayEquals(before, shown(a));
	}

	@Test
	public void widthOpacityAndSwatchChangeTheOutline() throws Exception {
		MainActivity a = withShape("basic0");
		tap(a, "strokeWidth");
		int thin = light(shown(a));
		slide(a, "Width", 60);
		assertTrue(light(shown(a)) > thin * 3);
		slide(a, "Opacity", 0);
		// Zero opacity must hide the outline entirely.
		assertArrayEquals(photo, shown(a));
		slide(a, "Opacity", 100);
		swatch(a, RED);
		int c = shown(a)[75 * W + 145];
		assertTrue(Color.red(c) > 200 && g(c) < 60);
		SeekbarFragment f = (SeekbarFragment) a.getFragmentManager().findFragmentByTag("SeekBarFragment");
		for (int i = 0; i < f.swatchColors.length; i++) {
			View s = a.findViewById(136 + i);
			Bitmap b = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);
			s.draw(new Canvas(b));
			String[] argb = f.swatchColors[i].split(",");
			// argb[0], the alpha, is ignored; the swatch's centre pixel must show the other three
			// channels.
			int want = Color.rgb(Integer.parseInt(argb[1]), Integer.parseInt(argb[2]), Integer.parseInt(argb[3]));
			assertEquals(f.swatchColors[i], want, b.getPixel(s.getWidth() / 2, s.getHeight() / 2));
		}
	}

	@Test
	public void glowAmountAndSwatch() throws Exception {
		MainActivity a = withShape("basic0");
		tap(a, "glow");
		int before = shown(a)[75 * W + 150];
		slide(a, "Amount", 80);
		swatch(a, RED);
		int c = shown(a)[75 * W + 150]; // just outside the outline
		// (150,75) is 5 px outside the outline at x 145; the glow must redden it.
		assertTrue(Color.red(c) > Color.red(before) + 30 && Color.red(c) > g(c) + 30);
	}

	@Test
	public void overlayAmountAndSwatchTintInside() throws Exception {
		MainActivity a = withShape("basic0");
		tap(a, "colorOverlay");
		slide(a, "Amount", 60);
		swatch(a, RED);
		int[] p = shown(a);
		// The centre is tinted red, while pixel 0, far from the circle, stays untouched.
		assertTrue(Color.red(p[75 * W + 100]) > 100 && g(p[75 * W + 100]) < 30);
		assertEquals(photo[0], p[0]);
	}

	@Test
	public void applyBakesTheEditAndClearsTheShape() throws Exception {
		MainActivity a = open();
		tap(a, "blur");
		tap(a, "shapes"); // the picker stacks above the open blur panel
		int[] panel = new int[2], shape = new int[2];
		View blurPanel = a.findViewById(R.id.seekFragment), basic0 = view(a, "basic0");
		blurPanel.getLocationOnScreen(panel);
		basic0.getLocationOnScreen(shape);
		// The picker must sit wholly above the top of the blur panel.
		assertTrue(blurPanel.getHeight() > 0 && shape[1] + basic0.getHeight() <= panel[1]);
		tap(a, "basic0");
		tap(a, "blur");
		int[] edit = shown(a);
		View apply = view(a, "applyShape");
		apply.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		apply.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
		idle();
		// Apply keeps the shown image and writes it to both input files; stroke then asks for a
		// shape again, so the shape is gone.
		assertArrayEquals(edit, shown(a));
		for (String name : new String[] { "input.png", "input_hd.png" }) {
			int[] p = new int[W * H];
			BitmapFactory.decodeFile(AppPaths.directory + name).getPixels(p, 0, W, 0, 0, W, H);
			assertArrayEquals(name, edit, p);
		}
		tap(a, "strokeWidth");
		assertEquals("Please choose a shape to apply the Stroke", ShadowToast.getTextOfLatestToast());
	}
}
