/*
 * Lets the user place a crop frame over the oriented picture and then writes the crop. setImage
 * and setLowerView must come before setCropRatio or setRotationFlip, since showPicture reads both
 * image and lowerView. Each ratio or orientation change rebuilds the preview's bitmap and resets
 * the frame; a touch drags a corner or the whole frame, stored back as fractions after every move.
 * saveCrop redoes the same orientation and frame on input_hd.png, writes the result over it, and
 * writes a screen-sized copy as input.png.
 */
package jacob.camera.editor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import jacob.camera.blurcamera.CropPreview;
import jacob.camera.exception.CropException;
import jacob.camera.utils.AppPaths;

/**
 * The crop frame over CropActivity's CropPreview (same size, drawn on top). The frame is kept as
 * fractions of the shown picture, so it maps back to the full-size input_hd.png on save. Turns and
 * mirrors are kept as quarter turns clockwise after an optional left-right mirror.
 */
public class CropOverlay extends View {
	/**
	 * The small picture before any turn or mirror; release recycles it.
	 */
	Bitmap image;
	CropPreview lowerView;
	int screenWidth;
	int screenHeight;
	int quarterTurns;
	boolean mirrored;
	// 0 is free; otherwise width over height.
	float ratio;
	/**
	 * Square mode: the whole picture goes on a square of instaColor, no frame is drawn and touches
	 * are ignored.
	 */
	boolean insta;
	int instaColor = Color.WHITE;
	// Left, top, right, bottom as fractions of the shown picture.
	RectF frame = new RectF(0, 0, 1, 1);
	Paint dimPaint = new Paint();
	Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// -1 none, 0..3 the corner held (top-left, top-right, bottom-right, bottom-left), 4 moving.
	int touchMode = -1;
	float lastX;
	float lastY;

	public CropOverlay(Context context) {
		super(context);
		dimPaint.setColor(Color.argb(150, 0, 0, 0));
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		handlePaint.setColor(Color.WHITE);
		handlePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * The last parameter is not read. Strokes follow the screen width: at 1080 pixels the border
	 * is 6 and the handles 13.5.
	 */
	public void setImage(Bitmap bitmap, int screenWidth, int screenHeight, boolean unused) {
		image = bitmap;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		borderPaint.setStrokeWidth(screenWidth / 180f);
		handlePaint.setStrokeWidth(screenWidth / 80f);
	}

	public void setLowerView(CropPreview preview) {
		lowerView = preview;
	}

	/**
	 * Any tag but "insta" and "free" is read as width:height, so "4:3" gives a ratio of 1.333.
	 */
	public void setCropRatio(String tag) {
		insta = tag.equals("insta");
		if (insta || tag.equals("free")) {
			ratio = 0;
		} else {
			String[] parts = tag.split(":");
			ratio = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
		}
		showPicture();
	}

	public void setRotationFlip(String tag) {
		if (tag.equals("RotateRight")) {
			quarterTurns = (quarterTurns + 1) % 4;
		} else if (tag.equals("RotateLeft")) {
			// Adding three instead of subtracting one keeps the count in 0..3.
			quarterTurns = (quarterTurns + 3) % 4;
		} else if (tag.equals("FlipHorizontal")) {
			// A mirror after a turn is the opposite turn after a mirror.
			quarterTurns = (4 - quarterTurns) % 4;
			mirrored = !mirrored;
		} else if (tag.equals("FlipVertical")) {
			// Upside down is a left-right mirror turned half way.
			quarterTurns = (6 - quarterTurns) % 4;
			mirrored = !mirrored;
		}
		showPicture();
	}

	/**
	 * The full-size file is oriented exactly as the preview was, so the fractional frame lands on
	 * the same part of it; throws CropException when input_hd.png cannot be read or either file
	 * cannot be written.
	 */
	public String saveCrop() throws CropException {
		String path = AppPaths.directory + "input_hd.png";
		Bitmap full = BitmapFactory.decodeFile(path);
		if (full == null) {
			throw new CropException("Cannot read " + path, null);
		}
		Bitmap turned = orient(full);
		int w = turned.getWidth();
		int h = turned.getHeight();
		Bitmap result;
		if (insta) {
			result = squared(turned);
		} else {
			int left = Math.round(frame.left * w);
			int top = Math.round(frame.top * h);
			// Clamped so rounding cannot reach past the right or bottom edge.
			int cropW = Math.min(Math.round(frame.width() * w), w - left);
			int cropH = Math.min(Math.round(frame.height() * h), h - top);
			if (ratio > 0) {
				// The shown picture is a rounded copy: hold the full-size frame to the exact ratio.
				cropH = Math.round(cropW / ratio);
				if (top + cropH > h) {
					cropH = h - top;
					cropW = Math.round(cropH * ratio);
				}
			}
			result = Bitmap.createBitmap(turned, left, top, cropW, cropH);
		}
		// Fits the crop to the screen keeping its ratio: 4000x3000 on a 1080x1920 screen scales by
		// 0.27 to 1080x810; the max of 1 keeps a side from rounding to zero.
		float scale = Math.min((float) screenWidth / result.getWidth(), (float) screenHeight / result.getHeight());
		Bitmap small = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() * scale)),
				Math.max(1, Math.round(result.getHeight() * scale)), true);
		try {
			write(result, path);
			write(small, AppPaths.directory + "input.png");
		} catch (IOException e) {
			throw new CropException("Cannot write the crop", e);
		}
		return path;
	}

	public void release() {
		if (image != null) {
			image.recycle();
		}
		image = null;
		lowerView = null;
	}

	public void resume() {
		invalidate();
	}

	void write(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Closed in finally so the file is released even if compress throws.
			out.close();
		}
	}

	/** The picture with the current mirror and turns. */
	Bitmap orient(Bitmap source) {
		Matrix matrix = new Matrix();
		// Mirror first, then turn: the order the arithmetic in setRotationFlip relies on.
		if (mirrored) {
			matrix.postScale(-1, 1);
		}
		matrix.postRotate(90 * quarterTurns);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/** The whole picture centred on a square canvas as wide as its longer side. */
	Bitmap squared(Bitmap source) {
		int side = Math.max(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(square);
		canvas.drawColor(instaColor);
		// Integer centring: a 3000x4000 picture on a 4000 square is drawn 500 pixels in from the
		// left.
		canvas.drawBitmap(source, (side - source.getWidth()) / 2, (side - source.getHeight()) / 2, null);
		return square;
	}

	/** Puts the turned picture (on its square for insta) in the preview and resets the frame. */
	void showPicture() {
		Bitmap shown = orient(image);
		if (insta) {
			shown = squared(shown);
		} else if (shown == image) {
			shown = image.copy(Bitmap.Config.ARGB_8888, true);
		}
		lowerView.editableBitmap = shown;
		lowerView.invalidate();
		// Fractions of the old picture no longer fit once its shape changes, so the frame starts
		// over.
		frame.set(0, 0, 1, 1);
		if (ratio > 0) {
			// The largest frame of the ratio, centred.
			float pictureRatio = (float) shown.getWidth() / shown.getHeight();
			// Ratio 1 on a 4:3 picture: fw 0.75 and fh 1, giving a frame from 0.125 to 0.875
			// across.
			float fw = Math.min(1, ratio / pictureRatio);
			float fh = Math.min(1, pictureRatio / ratio);
			frame.set((1 - fw) / 2, (1 - fh) / 2, (1 + fw) / 2, (1 + fh) / 2);
		}
		invalidate();
	}

	RectF pictureBounds() {
		return lowerView == null ? null : lowerView.getImageBounds();
	}

	RectF frameOnScreen(RectF bounds) {
		return new RectF(bounds.left + frame.left * bounds.width(), bounds.top + frame.top * bounds.height(),
				bounds.left + frame.right * bounds.width(), bounds.top + frame.bottom * bounds.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF bounds = pictureBounds();
		if (bounds == null || insta) {
			return;
		}
		RectF f = frameOnScreen(bounds);
		// Four bands around the frame dim the picture outside it without painting over the inside.
		canvas.drawRect(bounds.left, bounds.top, bounds.right, f.top, dimPaint);
		canvas.drawRect(bounds.left, f.bottom, bounds.right, bounds.bottom, dimPaint);
		canvas.drawRect(bounds.left, f.top, f.left, f.bottom, dimPaint);
		canvas.drawRect(f.right, f.top, bounds.right, f.bottom, dimPaint);
		canvas.drawRect(f, borderPaint);
		// A sixteenth of the screen width, but at most half the frame's shorter side so opposite
		// handles never cross.
		float len = Math.min(screenWidth / 16f, Math.min(f.width(), f.height()) / 2);
		float[] xs = {f.left, f.right, f.right, f.left};
		float[] ys = {f.top, f.top, f.bottom, f.bottom};
		for (int i = 0; i < 4; i++) {
			// Each corner's arms point along the frame's edges, inwards.
			float dx = i == 0 || i == 3 ? len : -len;
			float dy = i < 2 ? len : -len;
			canvas.drawLine(xs[i], ys[i], xs[i] + dx, ys[i], handlePaint);
			canvas.drawLine(xs[i], ys[i], xs[i], ys[i] + dy, handlePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		RectF bounds = pictureBounds();
		if (bounds == null || insta) {
			return false;
		}
		RectF f = frameOnScreen(bounds);
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchMode = -1;
			float reach = screenWidth / 10f;
			float[] xs = {f.left, f.right, f.right, f.left};
			float[] ys = {f.top, f.top, f.bottom, f.bottom};
			// All four corners are tested and the last one in reach wins, which matters when the
			// frame is small; a touch near no corner but inside the frame moves it.
			for (int i = 0; i < 4; i++) {
				if (Math.abs(x - xs[i]) < reach && Math.abs(y - ys[i]) < reach) {
					touchMode = i;
				}
			}
			if (touchMode < 0 && f.contains(x, y)) {
				touchMode = 4;
			}
			lastX = x;
			lastY = y;
			// Returning false for a touch off the frame means the rest of that gesture is not
			// delivered to this view.
			return touchMode >= 0;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 4) {
				// The step is clamped so the frame stops at the picture's edges.
				float dx = Math.max(bounds.left - f.left, Math.min(bounds.right - f.right, x - lastX));
				float dy = Math.max(bounds.top - f.top, Math.min(bounds.bottom - f.bottom, y - lastY));
				f.offset(dx, dy);
			} else if (touchMode >= 0) {
				resize(f, bounds, x, y);
			}
			lastX = x;
			lastY = y;
			// Stored back as fractions after each move, so the next event rebuilds f from the
			// updated frame.
			frame.set((f.left - bounds.left) / bounds.width(), (f.top - bounds.top) / bounds.height(),
					(f.right - bounds.left) / bounds.width(), (f.bottom - bounds.top) / bounds.height());
			invalidate();
			return true;
		default:
			// Up, cancel and other actions end the gesture.
			touchMode = -1;
			return true;
		}
	}

	/** Moves the held corner to (x, y), the opposite corner staying, inside the picture. */
	void resize(RectF f, RectF bounds, float x, float y) {
		boolean right = touchMode == 1 || touchMode == 2;
		boolean bottom = touchMode >= 2;
		// The corner opposite the one held stays fixed.
		float ox = right ? f.left : f.right;
		float oy = bottom ? f.top : f.bottom;
		float maxW = right ? bounds.right - ox : ox - bounds.left;
		float maxH = bottom ? bounds.bottom - oy : oy - bounds.top;
		// At least an eighth of the screen width, unless there is less room than that.
		float min = Math.min(screenWidth / 8f, Math.min(maxW, maxH));
		float w = Math.max(min, Math.min(maxW, right ? x - ox : ox - x));
		float h = Math.max(min, Math.min(maxH, bottom ? y - oy : oy - y));
		if (ratio > 0) {
			// Width is the larger of the dragged width and height times the ratio, capped so both
			// sides fit: ratio 2, maxW 400 and maxH 150 give w 300 and h 150.
			w = Math.min(Math.max(w, h * ratio), Math.min(maxW, maxH * ratio));
			h = w / ratio;
		}
		f.set(right ? ox : ox - w, bottom ? oy : oy - h, right ? ox + w : ox, bottom ? oy + h : oy);
	}
}
