package jacob.camera.processing;

import android.content.Context;
import android.graphics.Bitmap;

// SKELETON: to be written (issue 6).
public class ImageProcessor {
	public Bitmap process(int index, Bitmap source, String path, Context context, Bitmap mask, String mode) {
		return null;
	}
}
