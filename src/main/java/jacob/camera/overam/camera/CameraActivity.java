/*
 * Runs a live camera screen whose preview frames feed the editor's blur and shape views. onResume
 * opens the camera and registers this activity for preview frames, and onPause releases it. Each
 * frame is converted from NV21 to a Bitmap and handed to the ShapeEditorView laid over a
 * CropPreview. The bottom tool row sets selectedTool and the public fields that
 * BlurSeekbarFragment reads, then swaps that fragment into its container. Slider moves come back
 * through onSeekbarAdjusted and are routed by selectedTool. Capture applies the shape to the
 * latest frame and opens CropActivity. The value -1000 marks a slider the user has not set.
 */
package jacob.camera.overam.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.focus.blurss.R;

import jacob.camera.blurcamera.CropPreview;
import jacob.camera.blurcamera.ShapeEditorView;
import jacob.camera.config.ScreenSettings;
import jacob.camera.editor.activity.CropActivity;
import jacob.camera.editor.activity.ShapeCategoryFragment;
import jacob.camera.utils.AppPaths;

/**
 * The camera screen: each preview frame becomes the picture of a CropPreview + ShapeEditorView
 * pair, so the editor's blur and shape tools act on the live picture. BlurSeekbarFragment reads the
 * public fields below and reports back through SeekbarCallback. The blur runs on the UI thread,
 * like the frames, which re-apply it as each one arrives.
 */
@SuppressLint("NewApi")
public class CameraActivity extends Activity implements BlurSeekbarFragment.SeekbarCallback,
		ShapeCategoryFragment.Listener, Camera.PreviewCallback, View.OnClickListener {
	// read by BlurSeekbarFragment
	public int screenWidth;
	/**
	 * The slider fragment reads these fields after showSeekbars creates it, so each tool branch
	 * sets them before calling showSeekbars.
	 */
	public int seekbarCount;
	public String selectedTool = "";
	public String selectedBlur;
	public boolean isFirstBlurLaunch = true;
	public boolean isBlurEnabled = true;
	public String[] seekbarNames;
	/**
	 * Two slots, for the first and second slider; -1000 in a slot means no saved value.
	 */
	public int[] savedSeekbarValues = { -1000, -1000 };
	public int[] defaultSeekbarValues;
	public int[] radialBlurValues;
	public int[] linearBlurValues;
	public int[] zoomBlurValues;
	public int[] medianBlurValues;
	/**
	 * Amount and strength pairs for each blur type. They are reset to presets on every visit to
	 * the Blur tool and updated in place by onSeekbarAdjusted.
	 */
	public int[] gaussianBlurValues;

	int screenHeight;
	Camera camera;
	Bitmap frame;
	CropPreview imageCanvas;
	ShapeEditorView shapeView;
	RelativeLayout imageViewsLayout;
	LinearLayout seekFragmentContainer;
	LinearLayout shapeContainer;
	/**
	 * Fixed ids let the RelativeLayout ABOVE rules place views against one another and let
	 * fragment transactions find their containers.
	 */
	int toolRowId = 61001, seekFragmentId = 61002, shapeFragmentId = 61003;

	String[] toolTags = { "blur", "shapes", "strokeWidth", "glow", "colorOverlay", "capture" };
	String[] toolNames = { "Blur", "Shapes", "Stroke", "Glow", "Overlay", "Capture" };
	String noEffectLabel = "no effect";
	String rotationPlus = "rotationPlus";
	String rotationMinus = "rotationMinus";
	int idleColor = Color.argb(255, 110, 110, 110);

	// what the user last set in each tool; -1000 = nothing chosen
	int blurAmount = -1000;
	int blurStrength = -1000;
	int strokeWidthValue = -1000;
	int strokeAlphaValue = -1000;
	int glowAmountValue = -1000;
	int colorOverlayAmount = -1000;
	int shapeSizeValue = -1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		RelativeLayout mainParent = new RelativeLayout(this);
		mainParent.setBackgroundColor(getResources().getColor(R.color.cameraBgColor));

		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		LinearLayout toolRow = new LinearLayout(this);
		toolRow.setId(toolRowId);
		// The tool row spans the bottom of the screen and is one eighth of the width tall. Its six
		// buttons share the width equally: 180 by 135 px each on a 1080 px screen.
		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth / 8);
		rowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		toolRow.setLayoutParams(rowParams);
		for (int i = 0; i < toolTags.length; i++) {
			TextView button = new TextView(this);
			button.setTag(toolTags[i]);
			button.setText(toolNames[i]);
			button.setTypeface(typeface);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
			// Only the last button, Capture, starts in the accent colour.
			button.setTextColor(i == toolTags.length - 1 ? getResources().getColor(R.color.SelectedColor) : idleColor);
			button.setGravity(Gravity.CENTER);
			button.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / toolTags.length, screenWidth / 8));
			button.setOnClickListener(this);
			toolRow.addView(button);
		}
		mainParent.addView(toolRow);

		imageViewsLayout = new RelativeLayout(this);
		// The picture fills the space above the tool row. The slider panel also sits above the
		// tool row and is drawn over the picture because it is added later. The shape picker sits
		// above the slider panel.
		mainParent.addView(imageViewsLayout, aboveToolRow(RelativeLayout.LayoutParams.MATCH_PARENT));
		seekFragmentContainer = new LinearLayout(this);
		seekFragmentContainer.setId(seekFragmentId);
		seekFragmentContainer.setOrientation(LinearLayout.VERTICAL);
		mainParent.addView(seekFragmentContainer, aboveToolRow(RelativeLayout.LayoutParams.WRAP_CONTENT));
		shapeContainer = new LinearLayout(this);
		shapeContainer.setId(shapeFragmentId);
		shapeContainer.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams shapeParams = aboveToolRow(RelativeLayout.LayoutParams.WRAP_CONTENT);
		shapeParams.addRule(RelativeLayout.ABOVE, seekFragmentId);
		mainParent.addView(shapeContainer, shapeParams);
		setContentView(mainParent);

		// The shape view is added after the canvas, so it is drawn on top and receives touches
		// first.
		imageCanvas = new CropPreview(getApplicationContext());
		shapeView = new ShapeEditorView(getApplicationContext());
		imageViewsLayout.addView(imageCanvas, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		imageViewsLayout.addView(shapeView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		try {
			// attach links the shape view to the canvas. A failure is only logged, so the screen
			// still comes up.
			shapeView.attach(imageCanvas, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Android 6 asks the user; the camera opens on the resume that follows the answer.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
	}

	RelativeLayout.LayoutParams aboveToolRow(int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		params.addRule(RelativeLayout.ABOVE, toolRowId);
		return params;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Publishes the measured screen size for code that reads ScreenSettings before frames
		// start arriving.
		ScreenSettings.screenWidth = screenWidth;
		ScreenSettings.screenHeight = screenHeight;
		try {
			// Camera.open with no id opens the first back-facing camera and returns null when
			// there is none. Any failure here, including a missing permission, is caught below and
			// shown as a toast.
			camera = Camera.open();
			// Without a preview target most devices deliver no frames: an unseen texture serves.
			camera.setPreviewTexture(new SurfaceTexture(10));
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Could not open the camera", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before stopping, so no frame arrives after release. camera
			// is set to null so that a later pause skips this block.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// Failures while releasing are ignored, so super.onDestroy still runs.
			shapeView.release();
			imageCanvas.release();
			imageViewsLayout.removeAllViews();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/** Each NV21 frame becomes the picture being edited; the current edit applies to it. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read on each frame to match the buffer being decoded.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// frame keeps the newest picture, which Capture uses.
		frame = nv21ToBitmap(data, size.width, size.height);
		shapeView.setEffectImage(frame, noEffectLabel, AppPaths.directory);
	}

	/** BT.601 video-range YUV to RGB; NV21 keeps V then U for each 2x2 block after the Y plane. */
	static Bitmap nv21ToBitmap(byte[] data, int width, int height) {
		// Makes one ARGB pixel per luma byte. The buffer holds width*height luma bytes followed by
		// width*height/2 bytes of interleaved chroma.
		int[] argb = new int[width * height];
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				// Luma is offset by 16, clamped at 0 and scaled in fixed point with 10 fraction
				// bits, matching the shift applied when packing below. The chroma factors use the
				// same scale.
				int y = Math.max((data[j * width + i] & 0xff) - 16, 0) * 1192;
				// Each chroma pair serves a 2x2 block: rows j and j+1 share chroma row j>>1, and
				// columns i and i+1 share the even byte i&~1. For pixel (3, 5) of a 4x6 frame, uv
				// = 24 + 2*4 + 2 = 34.
				int uv = width * height + (j >> 1) * width + (i & ~1);
				int v = (data[uv] & 0xff) - 128;
				int u = (data[uv + 1] & 0xff) - 128;
				// Each channel is clamped to 0..262143, the 18-bit range of 8 integer bits plus 10
				// fraction bits, so no channel spills into its neighbour.
				int r = Math.min(Math.max(y + 1634 * v, 0), 262143);
				int g = Math.min(Math.max(y - 833 * v - 400 * u, 0), 262143);
				int b = Math.min(Math.max(y + 2066 * u, 0), 262143);
				// The shifts move bits 10–17 of each channel into place: r<<6 lands them at 16–23,
				// g>>2 at 8–15 and b>>10 at 0–7. A luma of 235 with neutral chroma gives 219*1192
				// = 261048, which becomes 254 in every channel.
				argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(argb, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/** Tool buttons, as MainActivity's categories; Capture bakes the edit into the shown frame. */
	@Override
	public void onClick(View v) {
		String tag = v.getTag().toString();
		if (tag.equals("capture")) {
			// Bakes the shape into the most recent frame before the crop screen opens;
			// selectedTool is left unchanged.
			shapeView.applyShape(frame);
			startActivity(new Intent(getApplicationContext(), CropActivity.class));
			return;
		}
		selectedTool = tag;
		// Each tool starts with empty saved values, and the branch below fills in what it needs.
		savedSeekbarValues = new int[] { -1000, -1000 };
		if (tag.equals("blur")) {
			// Each visit starts every blur type at its preset, and a Gaussian 50/50 pass.
			zoomBlurValues = new int[] { 30, 70 };
			radialBlurValues = new int[] { 18, 70 };
			linearBlurValues = new int[] { 25, 70 };
			medianBlurValues = new int[] { 50, 50 };
			gaussianBlurValues = new int[] { 50, 50 };
			seekbarCount = 2;
			seekbarNames = new String[] { "Amount", "Strength" };
			defaultSeekbarValues = new int[] { 50, 50 };
			// The blur sliders start from the last amount and strength the user set. These survive
			// across visits, while the per-type pairs are reset above.
			savedSeekbarValues = new int[] { blurAmount, blurStrength };
			// The opening Gaussian pass runs only when no blur call is already in progress.
			if (isBlurEnabled)
				blur("Gaussianblur", 50, 50);
			showSeekbars();
		} else if (tag.equals("strokeWidth") || tag.equals("glow")) {
			if (shapeView.selectedShape != null) {
				if (tag.equals("strokeWidth")) {
					seekbarCount = 2;
					seekbarNames = new String[] { "Width", "Opacity" };
					// the slider shows the width five times
					defaultSeekbarValues = new int[] { (int) (shapeView.strokeWidth * 5.0), 100 };
					// Once the user has set a width, the saved slider value is refreshed from the
					// shape's current stroke width. Until then it stays -1000.
					if (strokeWidthValue != -1000)
						strokeWidthValue = (int) (shapeView.strokeWidth * 5.0f);
					savedSeekbarValues = new int[] { strokeWidthValue, strokeAlphaValue };
				} else {
					// The glow slider defaults to 0 and restores the last glow amount chosen for
					// this shape.
					oneSeekbar("Amount", 0, glowAmountValue);
				}
				showSeekbars();
			} else {
				// Stroke and glow need a selected shape. Without one, only a toast appears and no
				// panel opens.
				Toast.makeText(getApplicationContext(), "Please choose a shape to apply the "
						+ (tag.equals("glow") ? "Glow" : "Stroke"), Toast.LENGTH_SHORT).show();
			}
		} else if (tag.equals("colorOverlay")) {
			oneSeekbar("Amount", 0, colorOverlayAmount);
			showSeekbars();
		} else if (tag.equals("shapes")) {
			if (shapeView.selectedShape != null) {
				// With a shape selected, Shapes resizes it from its current size; without one, the
				// branch below opens the picker instead.
				oneSeekbar("Size", shapeView.getSeekbarShapeSize(), shapeSizeValue);
				showSeekbars();
			} else {
				getFragmentManager().beginTransaction()
						.replace(shapeFragmentId, new ShapeCategoryFragment(), "ShapeCategory").commit();
			}
		}
	}

	/**
	 * Sets up a single slider. The second saved slot is filled with -1000 so that slot index 1
	 * still exists.
	 */
	void oneSeekbar(String name, int defaultValue, int savedValue) {
		seekbarCount = 1;
		seekbarNames = new String[] { name };
		defaultSeekbarValues = new int[] { defaultValue };
		savedSeekbarValues = new int[] { savedValue, -1000 };
	}

	void showSeekbars() {
		// replace discards any panel already in the container, so the new fragment reads the
		// fields just set.
		getFragmentManager().beginTransaction()
				.replace(seekFragmentId, new BlurSeekbarFragment(), "BlurSeekbarFragment").commit();
	}

	/** Blurs the picture being edited; isBlurEnabled is false while it runs. */
	void blur(String type, int amount, int strength) {
		// The flag stays false for the length of the blur call, and the Blur tool checks it before
		// starting its opening pass.
		isBlurEnabled = false;
		try {
			shapeView.applyBlur(type, amount, strength, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is restored after failures too, because the catch above does not rethrow.
		isBlurEnabled = true;
	}

	/** A blur icon: its type and stored pair. */
	@Override
	public void onEffectAdjusted(String tag, int progress1, int progress2) {
		selectedBlur = tag;
		// The chosen type's pair also becomes the slider defaults, and it overwrites the shared
		// amount and strength.
		defaultSeekbarValues[0] = progress1;
		defaultSeekbarValues[1] = progress2;
		blurAmount = progress1;
		blurStrength = progress2;
		blur(tag, progress1, progress2);
	}

	/** The pair of the first blur type named in tag, tested in MainActivity's order. */
	int[] blurValues(String tag) {
		// Order matters when a tag names several types: Radial wins over Zoom. A tag that names
		// none of these gets the Gaussian pair.
		if (tag.contains("Radial"))
			return radialBlurValues;
		if (tag.contains("Zoom"))
			return zoomBlurValues;
		if (tag.contains("Linear"))
			return linearBlurValues;
		if (tag.contains("Median"))
			return medianBlurValues;
		return gaussianBlurValues;
	}

	@Override
	public void onSeekbarAdjusted(String tag, String seekbarName, int seekbarValue) {
		if (selectedTool.equals("blur")) {
			// Any name but Amount is the strength. A drag only stores; its end redraws.
			int index = seekbarName.equalsIgnoreCase("Amount") ? 0 : 1;
			if (index == 0)
				blurAmount = seekbarValue;
			else
				blurStrength = seekbarValue;
			// Keeps the slider's latest value in the slot matching the slider.
			savedSeekbarValues[index] = seekbarValue;
			if (selectedBlur != null) {
				int[] values = blurValues(selectedBlur);
				// The selected type's pair is changed in place, so its other value is kept when
				// the blur is redrawn.
				values[index] = seekbarValue;
				if (tag.equals("onStopTrack"))
					blur(selectedBlur, values[0], values[1]);
			} else if (index == 0 && tag.equals("onStopTrack")) {
				// no type chosen yet: a Gaussian pass with strength 0
				blur("Gaussian", seekbarValue, 0);
			}
		} else if (selectedTool.equals("strokeWidth")) {
			// Names are matched ignoring case, and any other slider name is ignored.
			if (seekbarName.equalsIgnoreCase("Width")) {
				strokeWidthValue = seekbarValue;
				shapeView.setStrokeWidth(seekbarValue);
				savedSeekbarValues[0] = seekbarValue;
			} else if (seekbarName.equalsIgnoreCase("Opacity")) {
				strokeAlphaValue = seekbarValue;
				shapeView.setStrokeAlpha(seekbarValue);
				savedSeekbarValues[1] = seekbarValue;
			}
		} else if (selectedTool.equals("glow")) {
			glowAmountValue = seekbarValue;
			shapeView.setGlowAmount(seekbarValue);
			savedSeekbarValues[0] = seekbarValue;
		} else if (selectedTool.equals("colorOverlay")) {
			colorOverlayAmount = seekbarValue;
			shapeView.setColorOverlayAmount(seekbarValue);
			savedSeekbarValues[0] = seekbarValue;
		} else if (selectedTool.equals("shapes")) {
			shapeSizeValue = seekbarValue;
			shapeView.setSeekbarShapeSize(seekbarValue);
			savedSeekbarValues[0] = seekbarValue;
		}
	}

	/** A swatch, "a,r,g,b": the outline, glow or overlay colour of the open tool. */
	@Override
	public void onColorSelected(String colorCode) {
		// The code must be four comma-separated integers in alpha, red, green, blue order, each
		// within 0..255 for Color.argb. For example, "255,0,0,255" gives opaque blue.
		String[] c = colorCode.split(",");
		int color = Color.argb(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]), Integer.parseInt(c[3]));
		// Tools that take no colour, such as blur or shapes, ignore the swatch.
		if (selectedTool.equals("strokeWidth"))
			shapeView.setPathColor(color);
		else if (selectedTool.equals("colorOverlay"))
			shapeView.setColorOverlay(color);
		else if (selectedTool.equals("glow"))
			shapeView.setGlowColor(color);
	}

	/** Rotation icons turn the shape; the shape icon closes the panel and opens the picker. */
	@Override
	public void onShapeSelected(String shapeTag) {
		if (shapeTag.equals(rotationPlus) || shapeTag.equals(rotationMinus)) {
			shapeView.rotate(shapeTag);
		} else {
			// The slider panel is removed and its container emptied before the picker opens, so
			// the two panels do not show at once.
			if (getFragmentManager().findFragmentByTag("BlurSeekbarFragment") != null) {
				getFragmentManager().beginTransaction()
						.remove(getFragmentManager().findFragmentByTag("BlurSeekbarFragment")).commit();
				seekFragmentContainer.removeAllViews();
			}
			getFragmentManager().beginTransaction()
					.replace(shapeFragmentId, new ShapeCategoryFragment(), "ShapeCategory").commit();
		}
	}

	/** A shape picked: it goes on the picture with fresh outline values, and the picker closes. */
	@Override
	public void onTypeSelected(int selectedIndex, int pos) {
		// The picker sends the group start and the position separately, and their sum is the
		// shape's index: 6 + 2 = 8 for the third star.
		shapeView.setType(selectedIndex + pos);
		// A new shape forgets every outline slider value, so the next tool opens with no saved
		// values.
		strokeAlphaValue = -1000;
		strokeWidthValue = -1000;
		glowAmountValue = -1000;
		colorOverlayAmount = -1000;
		shapeSizeValue = -1000;
		// Closes the picker only if it is present, and empties its container.
		if (getFragmentManager().findFragmentByTag("ShapeCategory") != null) {
			getFragmentManager().beginTransaction()
					.remove(getFragmentManager().findFragmentByTag("ShapeCategory")).commit();
			shapeContainer.removeAllViews();
		}
	}
}
