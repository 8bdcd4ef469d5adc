package com.seu.magicfilter.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

// SKELETON: to be written (issue 6).
public class b {
	public b(Context context, GLSurfaceView view) {
	}

	public void a(Bitmap image) {
	}

	public void a(FilterType type) {
	}

	public void a(Bitmap target, Runnable done) {
	}

	public Bitmap c() {
		return null;
	}

	public Bitmap d() {
		return null;
	}
}
