package jacob.camera.editor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import jacob.camera.blurcamera.CropPreview;
import jacob.camera.exception.CropException;

// SKELETON: to be written (issue 3).
public class CropOverlay extends View {
	public CropOverlay(Context context) {
		super(context);
	}

	public void setImage(Bitmap bitmap, int screenWidth, int screenHeight, boolean unused) {
	}

	public void setLowerView(CropPreview preview) {
	}

	public void setCropRatio(String tag) {
	}

	public void setRotationFlip(String tag) {
	}

	public String saveCrop() throws CropException {
		return null;
	}

	public void release() {
	}

	public void resume() {
	}
}
