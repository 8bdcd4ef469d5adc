package jacob.camera.blurcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** Shows editableBitmap fitted and centred in the view; sourceBitmap is the picture it came from. */
public class CropPreview extends View {
	public Bitmap sourceBitmap;
	public Bitmap editableBitmap;
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public CropPreview(Context context) {
		super(context);
	}

	/** Where editableBitmap is drawn in this view, or null while there is none. */
	public RectF getImageBounds() {
		if (editableBitmap == null || getWidth() == 0 || getHeight() == 0)
			return null;
		float scale = Math.min((float) getWidth() / editableBitmap.getWidth(),
				(float) getHeight() / editableBitmap.getHeight());
		float w = editableBitmap.getWidth() * scale;
		float h = editableBitmap.getHeight() * scale;
		float left = (getWidth() - w) / 2;
		float top = (getHeight() - h) / 2;
		return new RectF(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF bounds = getImageBounds();
		if (bounds != null && !editableBitmap.isRecycled())
			canvas.drawBitmap(editableBitmap, null, bounds, paint);
	}

	public void release() {
		if (editableBitmap != null)
			editableBitmap.recycle();
		editableBitmap = null;
		sourceBitmap = null;
	}
}
