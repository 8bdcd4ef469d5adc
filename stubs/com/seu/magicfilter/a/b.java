package com.seu.magicfilter.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;

/**
 * STAND-IN for the GPU filter renderer com.seu.magicfilter.a.b, which no package registry serves.
 * It has only the members the app calls and no OpenGL: the image is drawn through the filter's
 * colour matrix (FilterType) with android.graphics, on the calling thread.
 */
public class b {
	Bitmap image;
	FilterType filter = FilterType.NONE;
	Bitmap rendered;

	/** The real renderer draws into the GLSurfaceView; the stand-in has no use for it. */
	public b(Context context, GLSurfaceView view) {
	}

	/** Sets the image to render. */
	public void a(Bitmap image) {
		this.image = image;
	}

	/** Sets the filter. */
	public void a(FilterType type) {
		filter = type;
	}

	/**
	 * Renders source (null: the image set) through type (null: the filter set); the result is what
	 * d() returns.
	 */
	public void a(Bitmap source, FilterType type) {
		Bitmap in = source != null ? source : image;
		FilterType f = type != null ? type : filter;
		Bitmap out = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(f.matrix)));
		new Canvas(out).drawBitmap(in, 0, 0, paint);
		rendered = out;
	}

	/** The image set. */
	public Bitmap c() {
		return image;
	}

	/** The last rendered image. */
	public Bitmap d() {
		return rendered;
	}
}
