package jacob.camera.blurcamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.view.View;

// SKELETON: to be written (issues 4, 5, 6).
public class ShapeEditorView extends View {
	public Object selectedShape;
	public Path shapePath;
	public float strokeWidth;
	public boolean effectApplied;

	public ShapeEditorView(Context context) {
		super(context);
	}

	public void attach(CropPreview preview, Activity host) {
	}

	public void setEffectImage(Bitmap bitmap, String effectName, String directory) {
	}

	public void applyBlur(String type, int amount, int strength, Bitmap source, boolean flag) {
	}

	public void toggleBlurMode() {
	}

	public void setType(int type) {
	}

	public int getSeekbarShapeSize() {
		return 0;
	}

	public void setSeekbarShapeSize(int size) {
	}

	public void rotate(String tag) {
	}

	public void setStrokeWidth(int value) {
	}

	public void setStrokeAlpha(int value) {
	}

	public void setPathColor(int color) {
	}

	public void setGlowAmount(int value) {
	}

	public void setGlowColor(int color) {
	}

	public void setColorOverlayAmount(int value) {
	}

	public void setColorOverlay(int color) {
	}

	public String applyShape(Bitmap bitmap) {
		return null;
	}

	public String saveImage(Bitmap bitmap) {
		return null;
	}

	public void release() {
	}
}
