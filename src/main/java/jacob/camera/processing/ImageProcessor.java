package jacob.camera.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Keeps an effect's image between the editor's tasks: "execute" decodes it, "apply" hands it back. */
public class ImageProcessor {
	Bitmap kept;

	/**
	 * "execute": decodes the image at path, keeps it and returns it; "apply": returns the kept
	 * image (null when none). The index and the two bitmaps are not used.
	 */
	public Bitmap process(int index, Bitmap source, String path, Context context, Bitmap mask, String mode) {
		if (mode.equals("execute"))
			kept = BitmapFactory.decodeFile(path);
		return kept;
	}
}
