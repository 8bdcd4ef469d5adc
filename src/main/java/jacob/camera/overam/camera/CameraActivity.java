package jacob.camera.overam.camera;

import android.app.Activity;

// SKELETON: to be written (issue 7).
public class CameraActivity extends Activity implements BlurSeekbarFragment.SeekbarCallback {
	public int screenWidth;
	public int seekbarCount;
	public String selectedTool = "";
	public String selectedBlur;
	public boolean isFirstBlurLaunch = true;
	public boolean isBlurEnabled = true;
	public String[] seekbarNames;
	public int[] savedSeekbarValues;
	public int[] defaultSeekbarValues;
	public int[] radialBlurValues;
	public int[] linearBlurValues;
	public int[] zoomBlurValues;
	public int[] medianBlurValues;
	public int[] gaussianBlurValues;

	@Override
	public void onEffectAdjusted(String tag, int progress1, int progress2) {
	}

	@Override
	public void onSeekbarAdjusted(String tag, String seekbarName, int seekbarValue) {
	}

	@Override
	public void onTagSelected(String colorCode) {
	}

	@Override
	public void onShapeSelected(String shapeTag) {
	}
}
