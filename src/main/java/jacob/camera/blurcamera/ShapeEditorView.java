package jacob.camera.blurcamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jacob.camera.editor.activity.MainActivity;
import jacob.camera.utils.AppPaths;

/**
 * The editor's canvas over a CropPreview. It keeps the picture being edited, the last blur and the
 * shape, and shows the edit in the preview's editableBitmap. The blur covers the picture outside the
 * shape (inside once toggleBlurMode has swapped them), or all of it when there is no shape; the
 * shape can carry an outline, a glow and a colour overlay. The user drags the shape and pinches it.
 * Shape geometry is kept relative to the picture and blur radii grow with its size, so the same
 * edit is drawn on the screen picture, on the full-size input_hd.png and on a saved picture.
 */
public class ShapeEditorView extends View {
	/** The outline of the chosen shape in unit size (-1..1), or null when there is no shape. */
	public Path selectedShape;
	/** The shape's outline on the picture being edited. */
	public Path shapePath;
	/** Outline width; the Width slider shows it times five. */
	public float strokeWidth = 2.5f;
	/** True once a blur or a shape has been put on the picture. */
	public boolean effectApplied;
	/** True while the picture is an effect image (a filter's render) rather than input.png. */
	boolean effectImage;

	CropPreview preview;
	Activity host;
	Bitmap picture;
	Bitmap blurred;
	Bitmap shown;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	String blurType;
	int blurAmount;
	int blurStrength;
	boolean blurInside = false;

	// shape centre as fractions of the picture, half size as a fraction of its smaller side
	float centreX = 0.5f;
	float centreY = 0.5f;
	float shapeSize = 0.3f;
	float angle = 0;
	int strokeAlpha = 255;
	int pathColor = Color.WHITE;
	int glowAmount = 0;
	int glowColor = Color.WHITE;
	int overlayAmount = 0;
	int overlayColor = Color.WHITE;

	static final float MIN_SIZE = 0.05f;
	static final float MAX_SIZE = 0.5f;

	float lastX, lastY;
	float pinchDistance = 0;
	float pinchSize;

	public ShapeEditorView(Context context) {
		super(context);
	}

	public void attach(CropPreview preview, Activity host) {
		this.preview = preview;
		this.host = host;
		if (new File(AppPaths.directory + "input.png").exists())
			setEffectImage(null, null, AppPaths.directory);
	}

	/**
	 * A bitmap becomes the picture being edited, with the current blur applied on it again; null
	 * reloads directory + "input.png" without a blur.
	 */
	public void setEffectImage(Bitmap bitmap, String effectName, String directory) {
		effectImage = bitmap != null;
		if (bitmap == null) {
			Bitmap loaded = BitmapFactory.decodeFile(directory + "input.png");
			synchronized (this) {
				if (loaded != null)
					picture = loaded;
				blurType = null;
				blurred = null;
				blurInside = false;
			}
		} else {
			Bitmap newBlur = blurType == null ? null : blur(bitmap, blurType, blurAmount, blurStrength);
			synchronized (this) {
				picture = bitmap;
				blurred = newBlur;
			}
		}
		show();
	}

	/**
	 * Blurs the picture being edited (source, when given, becomes that picture) with the blur
	 * whose name type contains; amount and strength go from 0 to 100. The flag is not used here.
	 */
	public void applyBlur(String type, int amount, int strength, Bitmap source, boolean flag) {
		Bitmap base = source != null ? source : picture;
		if (base == null)
			return;
		Bitmap newBlur = blur(base, type, amount, strength);
		synchronized (this) {
			picture = base;
			blurred = newBlur;
			blurType = type;
			blurAmount = amount;
			blurStrength = strength;
			effectApplied = true;
		}
		show();
	}

	public void toggleBlurMode() {
		blurInside = !blurInside;
		show();
	}

	/** Puts shape index on the picture, centred, with the tools at their starting values; -1 none. */
	public void setType(int index) {
		synchronized (this) {
			selectedShape = index < 0 ? null : shapeOutline(index);
			if (selectedShape != null) {
				centreX = 0.5f;
				centreY = 0.5f;
				shapeSize = 0.3f;
				angle = 0;
				strokeWidth = 2.5f;
				strokeAlpha = 255;
				pathColor = Color.WHITE;
				glowAmount = 0;
				glowColor = Color.WHITE;
				overlayAmount = 0;
				overlayColor = Color.WHITE;
				effectApplied = true;
			}
		}
		show();
	}

	public int getSeekbarShapeSize() {
		return Math.round((shapeSize - MIN_SIZE) / (MAX_SIZE - MIN_SIZE) * 100);
	}

	public void setSeekbarShapeSize(int size) {
		shapeSize = MIN_SIZE + (MAX_SIZE - MIN_SIZE) * size / 100f;
		show();
	}

	public void rotate(String tag) {
		if (tag.equals("rotationPlus"))
			angle += 15;
		else if (tag.equals("rotationMinus"))
			angle -= 15;
		show();
	}

	public void setStrokeWidth(int value) {
		strokeWidth = value / 5f;
		show();
	}

	public void setStrokeAlpha(int value) {
		strokeAlpha = value * 255 / 100;
		show();
	}

	public void setPathColor(int color) {
		pathColor = color;
		show();
	}

	public void setGlowAmount(int value) {
		glowAmount = value;
		show();
	}

	public void setGlowColor(int color) {
		glowColor = color;
		show();
	}

	public void setColorOverlayAmount(int value) {
		overlayAmount = value;
		show();
	}

	public void setColorOverlay(int color) {
		overlayColor = color;
		show();
	}

	/**
	 * Bakes the current edit into picture (null: the picture being edited) and writes it over
	 * input.png at the screen picture's size and over input_hd.png (without a picture, the edit is
	 * drawn on the full-size input_hd.png, unless the picture being edited is an effect image: then
	 * input_hd.png gets that picture as input.png does). Returns the path of input.png, or null
	 * when writing fails.
	 */
	public String applyShape(Bitmap bitmap) {
		String directory = AppPaths.directory;
		try {
			Bitmap screen;
			Bitmap hd;
			if (bitmap == null) {
				screen = drawEdit(picture, blurred);
				Bitmap hdPicture = effectImage ? null : BitmapFactory.decodeFile(directory + "input_hd.png");
				hd = hdPicture == null ? screen : drawEdit(hdPicture, null);
			} else {
				hd = drawEdit(bitmap, null);
				screen = Bitmap.createScaledBitmap(hd, picture.getWidth(), picture.getHeight(), true);
			}
			write(hd, new File(directory + "input_hd.png"));
			write(screen, new File(directory + "input.png"));
			return directory + "input.png";
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The current edit over bitmap (null: the picture being edited), saved as a new PNG in the
	 * device's pictures folder. Returns its path, or null when writing fails.
	 */
	public String saveImage(Bitmap bitmap) {
		try {
			Bitmap result = bitmap == null ? drawEdit(picture, blurred) : drawEdit(bitmap, null);
			File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			folder.mkdirs();
			long time = System.currentTimeMillis();
			File file = new File(folder, "IMG_" + time + ".png");
			while (file.exists())
				file = new File(folder, "IMG_" + (++time) + ".png");
			write(result, file);
			MediaScannerConnection.scanFile(getContext(), new String[] { file.getAbsolutePath() },
					null, null);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void release() {
		synchronized (this) {
			if (shown != null)
				shown.recycle();
			shown = null;
			blurred = null;
			picture = null;
			preview = null;
			host = null;
		}
	}

	static void write(Bitmap bitmap, File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Draws the edit on the preview's picture and asks it to redraw (from any thread). */
	synchronized void show() {
		if (picture == null || preview == null)
			return;
		if (shown == null || shown.isRecycled() || shown.getWidth() != picture.getWidth()
				|| shown.getHeight() != picture.getHeight())
			shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		drawEdit(new Canvas(shown), picture, blurred);
		shapePath = selectedShape == null ? null : outline(picture.getWidth(), picture.getHeight());
		preview.sourceBitmap = picture;
		preview.editableBitmap = shown;
		preview.postInvalidate();
	}

	/**
	 * The current edit drawn on a new bitmap of base's size; blurredBase is base already blurred,
	 * or null to blur it here with the last blur.
	 */
	Bitmap drawEdit(Bitmap base, Bitmap blurredBase) {
		if (blurredBase == null && blurType != null)
			blurredBase = blur(base, blurType, blurAmount, blurStrength);
		Bitmap out = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
		drawEdit(new Canvas(out), base, blurredBase);
		return out;
	}

	/** The one drawing of the edit: picture, blur where it falls, overlay, glow and outline. */
	synchronized void drawEdit(Canvas canvas, Bitmap base, Bitmap blurredBase) {
		int w = base.getWidth();
		int h = base.getHeight();
		canvas.drawBitmap(base, 0, 0, null);
		Path path = selectedShape == null ? null : outline(w, h);
		if (blurredBase != null) {
			canvas.save();
			if (path != null) {
				if (blurInside)
					canvas.clipPath(path);
				else
					canvas.clipOutPath(path);
			}
			canvas.drawBitmap(blurredBase, null, new RectF(0, 0, w, h), null);
			canvas.restore();
		}
		if (path == null)
			return;
		float unit = Math.min(w, h) / 200f;
		paint.setMaskFilter(null);
		if (overlayAmount > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(overlayColor);
			paint.setAlpha(overlayAmount * 255 / 100);
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		if (glowAmount > 0) {
			paint.setColor(glowColor);
			paint.setStrokeWidth(Math.max(strokeWidth, 1) * unit * 2);
			paint.setMaskFilter(new BlurMaskFilter(1 + glowAmount * unit * 0.25f, BlurMaskFilter.Blur.NORMAL));
			canvas.drawPath(path, paint);
			canvas.drawPath(path, paint);
			paint.setMaskFilter(null);
		}
		if (strokeWidth > 0 && strokeAlpha > 0) {
			paint.setColor(pathColor);
			paint.setAlpha(strokeAlpha);
			paint.setStrokeWidth(strokeWidth * unit);
			canvas.drawPath(path, paint);
		}
	}

	/** The shape's outline on a picture of w x h. */
	Path outline(int w, int h) {
		Matrix m = new Matrix();
		float size = shapeSize * Math.min(w, h);
		m.setScale(size, size);
		m.postRotate(angle);
		m.postTranslate(centreX * w, centreY * h);
		Path path = new Path();
		selectedShape.transform(m, path);
		return path;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (selectedShape == null || picture == null || preview == null)
			return false;
		RectF bounds = preview.getImageBounds();
		if (bounds == null)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			pinchDistance = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				pinchDistance = spacing(event);
				pinchSize = shapeSize;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			pinchDistance = 0;
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2 && pinchDistance > 0) {
				shapeSize = Math.max(MIN_SIZE, Math.min(MAX_SIZE, pinchSize * spacing(event) / pinchDistance));
				show();
				if (host instanceof MainActivity)
					((MainActivity) host).setShapeSize(getSeekbarShapeSize());
			} else if (pinchDistance == 0) {
				centreX = Math.max(0, Math.min(1, centreX + (event.getX() - lastX) / bounds.width()));
				centreY = Math.max(0, Math.min(1, centreY + (event.getY() - lastY) / bounds.height()));
				lastX = event.getX();
				lastY = event.getY();
				show();
			}
			break;
		}
		return true;
	}

	static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	// ---- shapes: the same list ShapeCategoryFragment shows, by group ----

	/** Shape index in unit size, centred on 0: basic 0-5, stars 6-10, symbols 11-15. */
	public static Path shapeOutline(int index) {
		Path p = new Path();
		switch (index) {
		case 0:
			p.addCircle(0, 0, 1, Path.Direction.CW);
			break;
		case 1:
			p.addOval(new RectF(-1, -0.65f, 1, 0.65f), Path.Direction.CW);
			break;
		case 2:
			p.addRect(-0.85f, -0.85f, 0.85f, 0.85f, Path.Direction.CW);
			break;
		case 3:
			p.addRoundRect(new RectF(-0.85f, -0.85f, 0.85f, 0.85f), 0.3f, 0.3f, Path.Direction.CW);
			break;
		case 4:
			return star(3, 1, 1);
		case 5:
			return star(6, 1, 1);
		case 6:
			return star(5, 1, 0.4f);
		case 7:
			return star(6, 1, 0.5f);
		case 8:
			return star(8, 1, 0.5f);
		case 9:
			return star(12, 1, 0.75f);
		case 10:
			return star(4, 1, 0.3f);
		case 11: // heart
			p.moveTo(0, 0.9f);
			p.cubicTo(-1.35f, 0, -0.95f, -1.15f, 0, -0.5f);
			p.cubicTo(0.95f, -1.15f, 1.35f, 0, 0, 0.9f);
			p.close();
			break;
		case 12: // drop
			p.moveTo(0, -1);
			p.cubicTo(0.2f, -0.6f, 0.75f, -0.1f, 0.75f, 0.3f);
			p.cubicTo(0.75f, 0.75f, 0.4f, 1, 0, 1);
			p.cubicTo(-0.4f, 1, -0.75f, 0.75f, -0.75f, 0.3f);
			p.cubicTo(-0.75f, -0.1f, -0.2f, -0.6f, 0, -1);
			p.close();
			break;
		case 13: // plus
			return polygon(-0.3f, -1, 0.3f, -1, 0.3f, -0.3f, 1, -0.3f, 1, 0.3f, 0.3f, 0.3f, 0.3f, 1,
					-0.3f, 1, -0.3f, 0.3f, -1, 0.3f, -1, -0.3f, -0.3f, -0.3f);
		case 14: // arrow
			return polygon(-1, -0.3f, 0.2f, -0.3f, 0.2f, -0.7f, 1, 0, 0.2f, 0.7f, 0.2f, 0.3f, -1, 0.3f);
		default: // lightning
			return polygon(0.25f, -1, -0.6f, 0.15f, -0.05f, 0.15f, -0.3f, 1, 0.6f, -0.2f, 0.05f, -0.2f,
					0.4f, -1);
		}
		return p;
	}

	static Path star(int points, float outer, float inner) {
		Path p = new Path();
		int corners = inner == outer ? points : points * 2;
		for (int i = 0; i < corners; i++) {
			double a = -Math.PI / 2 + i * 2 * Math.PI / corners;
			float r = (i % 2 == 1 && inner != outer) ? inner : outer;
			float x = (float) (r * Math.cos(a));
			float y = (float) (r * Math.sin(a));
			if (i == 0)
				p.moveTo(x, y);
			else
				p.lineTo(x, y);
		}
		p.close();
		return p;
	}

	static Path polygon(float... xy) {
		Path p = new Path();
		p.moveTo(xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2)
			p.lineTo(xy[i], xy[i + 1]);
		p.close();
		return p;
	}

	// ---- the five blurs, in Java on the pixels ----

	/**
	 * A blurred copy of source. Sizes grow with amount and strength (0..100) and with the picture's
	 * smaller side, so a picture of another size gets the same look.
	 */
	static Bitmap blur(Bitmap source, String type, int amount, int strength) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] px = new int[w * h];
		source.getPixels(px, 0, w, 0, 0, w, h);
		float level = amount / 100f * (0.5f + strength / 100f);
		int size = Math.min(w, h);
		int[] out;
		if (type.contains("Zoom"))
			out = zoom(px, w, h, level * 0.2f);
		else if (type.contains("Radial"))
			out = radial(px, w, h, level * 0.35f);
		else if (type.contains("Linear"))
			out = boxH(px, w, h, Math.round(level * 0.05f * size));
		else if (type.contains("Median"))
			out = median(px, w, h, Math.min(16, Math.round(level * 0.008f * size)));
		else
			out = gaussian(px, w, h, level * 0.03f * size);
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Three box passes each way approximate a gaussian of this sigma. */
	static int[] gaussian(int[] px, int w, int h, float sigma) {
		if (sigma < 0.3f)
			return px;
		double ideal = Math.sqrt(12 * sigma * sigma / 3 + 1);
		int wl = (int) Math.floor(ideal);
		if (wl % 2 == 0)
			wl--;
		int m = (int) Math.round((12 * sigma * sigma - 3 * wl * wl - 12 * wl - 9) / (-4.0 * wl - 4));
		for (int i = 0; i < 3; i++) {
			int r = ((i < m ? wl : wl + 2) - 1) / 2;
			px = boxV(boxH(px, w, h, r), w, h, r);
		}
		return px;
	}

	/** Mean of a row window of 2r+1 pixels (sliding sums, edges repeated): a motion blur. */
	static int[] boxH(int[] px, int w, int h, int r) {
		if (r <= 0)
			return px;
		int[] out = new int[px.length];
		int n = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int c = px[row + Math.max(0, Math.min(w - 1, i))];
				sr += (c >> 16) & 255;
				sg += (c >> 8) & 255;
				sb += c & 255;
			}
			for (int x = 0; x < w; x++) {
				out[row + x] = (px[row + x] & 0xff000000) | (sr / n << 16) | (sg / n << 8) | (sb / n);
				int add = px[row + Math.min(w - 1, x + r + 1)];
				int sub = px[row + Math.max(0, x - r)];
				sr += ((add >> 16) & 255) - ((sub >> 16) & 255);
				sg += ((add >> 8) & 255) - ((sub >> 8) & 255);
				sb += (add & 255) - (sub & 255);
			}
		}
		return out;
	}

	static int[] boxV(int[] px, int w, int h, int r) {
		if (r <= 0)
			return px;
		int[] out = new int[px.length];
		int n = 2 * r + 1;
		for (int x = 0; x < w; x++) {
			int sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int c = px[Math.max(0, Math.min(h - 1, i)) * w + x];
				sr += (c >> 16) & 255;
				sg += (c >> 8) & 255;
				sb += c & 255;
			}
			for (int y = 0; y < h; y++) {
				out[y * w + x] = (px[y * w + x] & 0xff000000) | (sr / n << 16) | (sg / n << 8) | (sb / n);
				int add = px[Math.min(h - 1, y + r + 1) * w + x];
				int sub = px[Math.max(0, y - r) * w + x];
				sr += ((add >> 16) & 255) - ((sub >> 16) & 255);
				sg += ((add >> 8) & 255) - ((sub >> 8) & 255);
				sb += (add & 255) - (sub & 255);
			}
		}
		return out;
	}

	/** Each pixel averaged with samples on the way to the centre, over a fraction k of its distance. */
	static int[] zoom(int[] px, int w, int h, float k) {
		float cx = w / 2f, cy = h / 2f;
		int n = Math.max(2, Math.min(24, (int) Math.ceil(k * Math.hypot(cx, cy) / 2) + 1));
		if (k <= 0)
			return px;
		float[] t = new float[n];
		for (int i = 0; i < n; i++)
			t[i] = 1 - k * i / (n - 1);
		int[] out = new int[px.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				float dx = x - cx, dy = y - cy;
				int sr = 0, sg = 0, sb = 0;
				for (int i = 0; i < n; i++) {
					int c = at(px, w, h, cx + dx * t[i], cy + dy * t[i]);
					sr += (c >> 16) & 255;
					sg += (c >> 8) & 255;
					sb += c & 255;
				}
				out[y * w + x] = (px[y * w + x] & 0xff000000) | (sr / n << 16) | (sg / n << 8) | (sb / n);
			}
		return out;
	}

	/** Each pixel averaged with samples on its arc around the centre, over an angle of phi radians. */
	static int[] radial(int[] px, int w, int h, float phi) {
		if (phi <= 0)
			return px;
		float cx = w / 2f, cy = h / 2f;
		int n = Math.max(2, Math.min(24, (int) Math.ceil(phi * Math.hypot(cx, cy) / 2) + 1));
		float[] cos = new float[n];
		float[] sin = new float[n];
		for (int i = 0; i < n; i++) {
			double a = phi * ((double) i / (n - 1) - 0.5);
			cos[i] = (float) Math.cos(a);
			sin[i] = (float) Math.sin(a);
		}
		int[] out = new int[px.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				float dx = x - cx, dy = y - cy;
				int sr = 0, sg = 0, sb = 0;
				for (int i = 0; i < n; i++) {
					int c = at(px, w, h, cx + dx * cos[i] - dy * sin[i], cy + dx * sin[i] + dy * cos[i]);
					sr += (c >> 16) & 255;
					sg += (c >> 8) & 255;
					sb += c & 255;
				}
				out[y * w + x] = (px[y * w + x] & 0xff000000) | (sr / n << 16) | (sg / n << 8) | (sb / n);
			}
		return out;
	}

	static int at(int[] px, int w, int h, float x, float y) {
		int ix = Math.max(0, Math.min(w - 1, Math.round(x)));
		int iy = Math.max(0, Math.min(h - 1, Math.round(y)));
		return px[iy * w + ix];
	}

	/**
	 * Median of each channel over a (2r+1)^2 window: one histogram a channel slides along each row
	 * (a column out, a column in), and the median moves on from its last place. Edges repeated.
	 */
	static int[] median(int[] px, int w, int h, int r) {
		if (r <= 0)
			return px;
		int[] out = new int[px.length];
		int half = (2 * r + 1) * (2 * r + 1) / 2;
		int[] hist = new int[768];
		int[] rows = new int[2 * r + 1];
		for (int y = 0; y < h; y++) {
			java.util.Arrays.fill(hist, 0);
			for (int k = 0; k < rows.length; k++)
				rows[k] = Math.max(0, Math.min(h - 1, y + k - r)) * w;
			for (int dx = -r; dx <= r; dx++)
				for (int row : rows) {
					int c = px[row + Math.max(0, Math.min(w - 1, dx))];
					hist[(c >> 16) & 255]++;
					hist[256 + ((c >> 8) & 255)]++;
					hist[512 + (c & 255)]++;
				}
			int mr = 0, mg = 256, mb = 512, lr = 0, lg = 0, lb = 0;
			for (int x = 0; x < w; x++) {
				while (lr > half)
					lr -= hist[--mr];
				while (lr + hist[mr] <= half)
					lr += hist[mr++];
				while (lg > half)
					lg -= hist[--mg];
				while (lg + hist[mg] <= half)
					lg += hist[mg++];
				while (lb > half)
					lb -= hist[--mb];
				while (lb + hist[mb] <= half)
					lb += hist[mb++];
				out[y * w + x] = (px[y * w + x] & 0xff000000) | (mr << 16) | ((mg - 256) << 8) | (mb - 512);
				if (x + 1 == w)
					break;
				int gone = Math.max(0, x - r);
				int come = Math.min(w - 1, x + r + 1);
				for (int row : rows) {
					int c = px[row + gone];
					int v = (c >> 16) & 255;
					hist[v]--;
					if (v < mr)
						lr--;
					v = 256 + ((c >> 8) & 255);
					hist[v]--;
					if (v < mg)
						lg--;
					v = 512 + (c & 255);
					hist[v]--;
					if (v < mb)
						lb--;
					c = px[row + come];
					v = (c >> 16) & 255;
					hist[v]++;
					if (v < mr)
						lr++;
					v = 256 + ((c >> 8) & 255);
					hist[v]++;
					if (v < mg)
						lg++;
					v = 512 + (c & 255);
					hist[v]++;
					if (v < mb)
						lb++;
				}
			}
		}
		return out;
	}
}
