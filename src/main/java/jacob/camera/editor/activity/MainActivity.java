/*
 * Drives the photo editing screen: a CropPreview with a ShapeEditorView drawn over it, a row of
 * top buttons, and fragments swapped into fixed containers for categories, sliders, filters and
 * shape choice. A category tap arrives in onCategorySelected, which fills labels, values and
 * paramCount and shows a slider or filter panel; slider moves come back through onSeekbarEvent,
 * which either writes straight to shapeView or starts an EffectTask blur. ImageTask runs revert,
 * filter rendering, save and apply-shape off the UI thread and re-enables the controls when done,
 * also resetting the editing fields after revert and apply-shape. The flags saveEnabled,
 * applyEnabled, sliderEnabled and taskReady lock input while work runs, and revertClicked,
 * rateUsPending and the first-time flags decide what a TextDialog confirm or cancel does.
 * SharedPreferences keep the first-time flag, the save count for the rate prompt and the tutorial
 * flag across launches.
 */
package jacob.camera.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.camera.focus.blurss.R;

import jacob.camera.blurcamera.CropPreview;
import jacob.camera.blurcamera.ShapeEditorView;
import jacob.camera.blurcamera.ShareActivity;
import jacob.camera.blurcamera.TutorialActivity;
import jacob.camera.config.ScreenSettings;
import jacob.camera.dialog.LoadingDialog;
import jacob.camera.filters.picker.FilterFragment;
import jacob.camera.filters.picker.FilterTypes;
import jacob.camera.processing.ImageProcessor;
import jacob.camera.utils.AppPaths;

import org.opencv.android.OpenCVLoader;


/**
 * Implements the callbacks of TextDialog, Level1Fragment, SeekbarFragment and
 * ShapeCategoryFragment itself, so every dialog button, category tap and slider move lands in a
 * method here and works on the same fields. Fragments are found again by their tags
 * "Level1Fragment", "SeekBarFragment", "FilterFragment" and "ShapeCategory"; renaming a tag in one
 * place breaks the lookups elsewhere.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, TextDialog.Callback, Level1Fragment.Listener,
		SeekbarFragment.SeekbarCallback, ShapeCategoryFragment.Listener {

	// preview
	CropPreview imageCanvas;
	/**
	 * Overlay that holds the shapes and blur; onCreate adds it after imageCanvas so it is drawn
	 * above it. onDestroy sets it to null, which the background tasks check before touching it.
	 */
	ShapeEditorView shapeView;

	// containers
	public double seekBarBottom;
	RelativeLayout imageViewsLayout;
	RelativeLayout.LayoutParams seekBarParams;
	LinearLayout seekFragmentContainer;
	LinearLayout.LayoutParams spareParams;
	/**
	 * Set in onCreate from the screen width; see the worked numbers there.
	 */
	int iconMargin;
	int buttonSize;
	int topMargin;
	/**
	 * Overwritten in onCreate with the SelectedColor resource, as is activeColor.
	 */
	int selectedColor = Color.parseColor("#e91e63");
	LinearLayout adsContainer;
	// dialog
	TextDialog resultDialog;

	// string tags
	String blurModeTag = "blurMode";
	String magnifyTag = "magnify";
	String saveTag = "save";
	String revertTag = "revertTag";
	String shopTag = "shop";
	String applyTag = "applyShape";
	boolean blurInverted = false;
	boolean revertClicked = false;
	boolean exitDialogShown = false;
	/**
	 * Name of the private SharedPreferences file opened in onCreate; it holds FIRST_TIME_CLICKED,
	 * SAVE_COUNT, DONT_SHOW_AGAIN and showTutonLaunch.
	 */
	String prefsFileName = "MainActivityPrefFileOveram";
	String cancelAdsTag = "cancelAds";
	boolean unusedFlag = false;
	String shapesTag = "shapes";
	String strokeWidthTag = "strokeWidth";
	String blurTag = "blur";
	String effectsTag = "effects";
	String colorOverlayTag = "colorOverlay";
	String glowTag = "glow";
	String tutorialsTag = "tutorials";

	// effect values
	public String currentCategory = null;
	/**
	 * Values the first and second slider should start from for the current category. -1000 marks a
	 * value the user has not set; syncSeekValues fills the pair, and revert and apply-shape write
	 * -1000 back.
	 */
	public int[] seekValues = { -1000, -1000 };
	/**
	 * Last slider value remembered per control. Each starts at -1000, the not-set mark that
	 * syncSeekValues passes through unchanged; onTypeSelected, revert and apply-shape reset them
	 * to it.
	 */
	int blurStrength = -1000;
	int blurAmount = -1000;
	int strokeWidthValue = -1000;
	int strokeAlphaValue = -1000;
	int glowAmountValue = -1000;
	int colorOverlayAmount = -1000;
	int shapeSizeValue = -1000;

	/**
	 * Tint of the top buttons at rest; onTouch swaps it for activeColor while a finger is down.
	 */
	int idleColor = Color.argb(255, 110, 110, 110);
	int activeColor = Color.parseColor("#e91e63");

	/**
	 * Both must be true for onCategorySelected to start its default blur. EffectTask clears
	 * taskReady in onPreExecute and sets it again in onPostExecute, so that path does not start a
	 * blur while another is running.
	 */
	public boolean blurReady = true;
	public boolean taskReady = true;

	/**
	 * Blur type last chosen through onEffectChanged. onSeekbarEvent matches it by substring, so
	 * any tag containing "Radial", "Zoom", "Linear", "Median" or "Gaussian" selects that type's
	 * value pair.
	 */
	public String currentSeekTag = null;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * When set, onBackPressed animates the seek area away even though no seek or filter fragment
	 * is found; onCategorySelected clears it.
	 */
	boolean pendingSeekHide = false;

	
	/**
	 * currentEffect starts at this label, and ImageTask compares against it to choose the branch
	 * that renders from filterEngine instead of imageProcessor.
	 */
	String noEffectLabel = "no effect";
	/**
	 * Passed as the effect of the ImageTask started by the save and apply buttons; the revert and
	 * apply-shape completion sets it back to null.
	 */
	String pendingEffect = null;
	/**
	 * While true, onTouch ignores save and apply, and the dialog callbacks take the first-time
	 * paid branch when firstTimeFlag is also set.
	 */
	boolean isPaidEffect = false;
	public boolean sliderEnabled = true;
	/**
	 * Mirrors FIRST_TIME_CLICKED in preferences; onCreate reloads it and the dialog callbacks
	 * write false back.
	 */
	boolean firstTimeFlag = true;
	public int screenWidth;
	public int screenHeight;
	/**
	 * Amount and strength pairs, index 0 and 1, for each blur type. They are recreated with
	 * defaults each time the blur category is chosen, so values from an earlier visit are lost.
	 */
	public int[] radialValues;
	public int[] linearValues;
	public int[] zoomValues;
	public int[] medianValues;
	public int[] gaussianValues;
	/**
	 * Slider setup for the category just chosen: labels names each slider, values holds start
	 * values and paramCount says how many sliders there are. onCategorySelected sets them before
	 * it adds a SeekbarFragment.
	 */
	public String[] labels;
	int[] values;
	public int paramCount;

	// editing
	ImageProcessor imageProcessor;

	public LinearLayout level1Container;

	DisplayMetrics displayMetrics;
	LoadingDialog loadingDialog;
	RelativeLayout mainParent;
	String currentEffect = noEffectLabel;

	ImageView magnifyButton;
	ImageView applyButton;
	ImageView saveButton;
	ImageView revertButton;
	ImageView blurModeButton;

	LinearLayout shapeContainer;
	LinearLayout.LayoutParams saveParams;
	LinearLayout.LayoutParams applyParams;
	LinearLayout.LayoutParams magnifyParams;
	LinearLayout.LayoutParams revertParams;
	LinearLayout.LayoutParams blurModeParams;
	LinearLayout.LayoutParams iconParams;

	LinearLayout topImagesContainer;

	int levelOne = 1;
	int levelTwo = 2;
	/**
	 * Set by the save button so that ImageTask.onPostExecute opens ShareActivity with
	 * savedImagePath; cleared there once used or on failure.
	 */
	boolean shareAfterSave = false;
	/**
	 * Path from the last save or apply-shape, written on the background thread and read in
	 * onPostExecute on the UI thread.
	 */
	String savedImagePath = null;

	/**
	 * Gates for the save and apply buttons in onTouch; ImageTask.onPreExecute and applyFilter
	 * clear them and ImageTask.onPostExecute sets them again.
	 */
	boolean saveEnabled = true;
	boolean applyEnabled = true;

	/**
	 * Set while the rate prompt is showing; it routes the next dialog confirm or cancel to the
	 * rate branch and keeps the activity from finishing after a share.
	 */
	boolean rateUsPending = false;

	/**
	 * Built in initFilterEngine around the GLSurfaceView; the filter, save and no-effect paths
	 * call it.
	 */
	com.seu.magicfilter.a.b filterEngine;
	/**
	 * Tags from onShapeSelected that rotate the selected shape instead of opening the shape
	 * picker.
	 */
	String rotationPlus = "rotationPlus";
	String rotationMinus = "rotationMinus";

	private void beforeViewSetup() {

	}

	/**
	 * Must run after setContentView, since it looks up the GLSurfaceView in the layout; onCreate
	 * calls it last. It decodes input.png from AppPaths.directory and hands the bitmap to
	 * filterEngine.
	 */
	private void initFilterEngine() {
		GLSurfaceView openGlImageView = (GLSurfaceView) findViewById(R.id.glsurfaceview_image);
		filterEngine = new com.seu.magicfilter.a.b(this, openGlImageView);
		Bitmap bmp = BitmapFactory.decodeFile(AppPaths.directory + "input.png");
		filterEngine.a(bmp);
	}

	/**
	 * The branch is picked from the flags in a fixed order: exit, revert, rate, first-time paid,
	 * else a plain close. Only the first matching flag is cleared, so a flag left set earlier
	 * takes priority over whichever dialog is actually open.
	 */
	@Override
	public void onDialogCancel() {
		try {
			if (exitDialogShown) {
				exitDialogShown = false;
				if (resultDialog != null)
					resultDialog.closeDialog();
			} else if (revertClicked) {
				// Cancelling a revert only restores the revert icon; the image is not touched.
				revertClicked = false;
				if (revertButton != null)
					revertButton.setImageResource(R.drawable.revert);

			} else if (rateUsPending) {
				Log.i("MainActivity", "in fromRateUs, in cancel");
				try {
					// Declining the rate prompt stores DONT_SHOW_AGAIN, which maybeShowRateDialog
					// checks before it looks at the save count.
					rateUsPending = false;

					if (prefsEditor != null)
						prefsEditor.putBoolean("DONT_SHOW_AGAIN", true).apply();
				} catch (Exception e) {
					rateUsPending = false;
					e.printStackTrace();
				}
			} else if (firstTimeFlag && isPaidEffect) {
				// Memory and preferences are both set to false, so the paid first-time branch is
				// not taken again, even after a restart.
				firstTimeFlag = false;
				if (prefsEditor != null) {
					prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
					prefsEditor.apply();
				}

				if (resultDialog != null) {
					resultDialog.closeDialog();
				}
			} else {
				if (resultDialog != null) {
					resultDialog.closeDialog();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records a new shape size. When a seek bar is showing for the shapes category, the first
	 * slider and seekValues move with it; with a seek bar for another category only shapeSizeValue
	 * changes, and with a seek bar but no category the size is dropped.
	 */
	public void setShapeSize(int size) {
		Log.i("MainActivity", "MainActivity" + size);
		if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
			Log.i("MainActivity", "SeekBarFragment " + size);
			if (currentCategory != null) {
				if (currentCategory.equals(shapesTag)) {
					seekValues[0] = size;
					shapeSizeValue = size;
					SeekbarFragment seekFrag = (SeekbarFragment) getFragmentManager()
							.findFragmentByTag("SeekBarFragment");
					seekFrag.setFirstSeekbarValue(size);
				} else {
					shapeSizeValue = size;
				}
			}
		} else {
			// No seek bar: the size is kept so syncSeekValues can seed the size slider when the
			// shapes category opens next.
			shapeSizeValue = size;
		}
	}

	// native libraries
	static {
		// Runs once when the class loads, before any instance exists. EditFilters is loaded only
		// if OpenCV initialised; otherwise it is not loaded at all.
		if (OpenCVLoader.initDebug()) {
			try {
				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the shape type to selectedIndex + pos; index 2 at pos 3 selects type 5. The stroke,
	 * glow, overlay and size memories go back to -1000 so the new shape's sliders start fresh,
	 * while the blur values stay. If the shape picker is open, the Level1 selection is refreshed
	 * and the picker slides away.
	 */
	@Override
	public void onTypeSelected(int selectedIndex, int pos) {
		if (shapeView != null)
			shapeView.setType(selectedIndex + pos);

		strokeAlphaValue = -1000;
		strokeWidthValue = -1000;
		glowAmountValue = -1000;
		colorOverlayAmount = -1000;
		shapeSizeValue = -1000;
		if (getFragmentManager().findFragmentByTag("ShapeCategory") != null) {
			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				Level1Fragment level1 = (Level1Fragment) getFragmentManager()
						.findFragmentByTag("Level1Fragment");
				level1.refreshSelection(currentCategory);
			}
			hideShapeCategory();
		}

	}

	/**
	 * Main dispatch for a tapped category. Each branch prepares labels, values and paramCount and
	 * puts a SeekbarFragment into the seekFragment container, or shows the filter list, the shape
	 * picker or the tutorial.
	 */
	@Override
	public void onCategorySelected(String tag) {
		currentCategory = tag;
		pendingSeekHide = false;
		// Runs first so seekValues hold what the user last set for this category, or -1000, before
		// the new fragment is added.
		syncSeekValues();
		seekBarParams = new RelativeLayout.LayoutParams(screenWidth,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		seekBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Blur resets every per-type pair to its defaults, such as zoom 30/70 and radial 18/70,
		// and starts a Gaussian blur at 50/50 only if no blur task is running.
		if (currentCategory.equals(blurTag)) {
			radialValues = new int[2];
			linearValues = new int[2];
			zoomValues = new int[2];
			medianValues = new int[2];
			gaussianValues = new int[2];
			paramCount = 2;
			labels = new String[2];
			labels[0] = "Amount";
			labels[1] = "Strength";
			zoomValues[0] = 30;
			zoomValues[1] = 70;
			radialValues[0] = 18;
			radialValues[1] = 70;
			linearValues[0] = 25;
			linearValues[1] = 70;
			medianValues[0] = 50;
			medianValues[1] = 50;
			values = new int[2];
			values[0] = 50;
			values[1] = 50;
			gaussianValues[0] = 50;
			gaussianValues[1] = 50;
			if (blurReady && taskReady)
			{
				(new EffectTask("Gaussianblur", 50, 50)).execute();
			}
			// replace rather than add, so the container holds one fragment, found later under the
			// tag "SeekBarFragment".
			getFragmentManager().beginTransaction()
					.replace(R.id.seekFragment, new SeekbarFragment(), "SeekBarFragment").commit();
		} else if (currentCategory.equals(strokeWidthTag)) {
			// Stroke needs a selected shape. The width slider starts at strokeWidth times 5, so a
			// width of 4.0 shows 20; opacity starts at 100.
			if (shapeView != null) {
				if (shapeView.selectedShape != null) {
					paramCount = 2;
					labels = new String[2];
					labels[0] = "Width";
					labels[1] = "Opacity";
					values = new int[2];
					values[0] = (int) (shapeView.strokeWidth * 5.0);
					values[1] = 100;
					getFragmentManager().beginTransaction()
							.replace(R.id.seekFragment, new SeekbarFragment(), "SeekBarFragment")
							.commit();
				} else {
					// Without a selected shape no slider opens; the user gets a toast and
					// Level1Fragment is refreshed with this tag.
					Toast.makeText(getApplicationContext(),
							"Please choose a shape to apply the Stroke", 200).show();
					if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
						Level1Fragment level1 = (Level1Fragment) getFragmentManager()
								.findFragmentByTag("Level1Fragment");
						level1.refreshSelection(strokeWidthTag);
					}
				}
			}
		} else if (currentCategory.equals(glowTag)) {
			if (shapeView != null) {
				if (shapeView.selectedShape != null) {
					// Glow opens a single Amount slider that starts at 0.
					paramCount = 1;
					labels = new String[2];
					labels[0] = "Amount";
					values = new int[1];
					values[0] = 0;
					getFragmentManager().beginTransaction()
							.replace(R.id.seekFragment, new SeekbarFragment(), "SeekBarFragment")
							.commit();
				} else {
					Toast.makeText(getApplicationContext(),
							"Please choose a shape to apply the Glow", 200).show();
					if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
						Level1Fragment level1 = (Level1Fragment) getFragmentManager()
								.findFragmentByTag("Level1Fragment");
						level1.refreshSelection(glowTag);
					}
				}
			}
		} else if (currentCategory.equals(colorOverlayTag)) {
			// Unlike stroke and glow, the overlay slider opens without checking for a selected
			// shape.
			paramCount = 1;
			labels = new String[2];
			labels[0] = "Amount";
			values = new int[1];
			values[0] = 0;
			getFragmentManager().beginTransaction()
					.replace(R.id.seekFragment, new SeekbarFragment(), "SeekBarFragment").commit();
		} else if (currentCategory.equals(effectsTag)) {
			// Filters have no sliders; FilterFragment takes this activity and filterEngine and
			// sits in the same container under tag "FilterFragment", which onBackPressed and the
			// apply button look for.
			paramCount = 0;
			getFragmentManager().beginTransaction()
					.replace(R.id.seekFragment, new FilterFragment(this, filterEngine),"FilterFragment").commit();
		}

		// else,ie, shapes are selected
		else if (currentCategory.equals(shapesTag)) {
			// With a shape selected, the size slider starts from shapeView.getSeekbarShapeSize();
			// without one, the shape picker goes into the shapeParentFragment container.
			if (shapeView != null) {
				if (shapeView.selectedShape != null) {
					paramCount = 1;
					labels = new String[1];
					labels[0] = "Size";
					values = new int[1];
					values[0] = shapeView.getSeekbarShapeSize();
					getFragmentManager().beginTransaction()
							.replace(R.id.seekFragment, new SeekbarFragment(), "SeekBarFragment")
							.commit();
				} else {
					getFragmentManager().beginTransaction()
							.replace(R.id.shapeParentFragment, new ShapeCategoryFragment(), "ShapeCategory")
							.commit();
				}

			}
		} else if (currentCategory.equals(tutorialsTag)) {
			// Tutorials open TutorialActivity; no fragment changes and currentCategory keeps the
			// tutorials tag.
			Intent i = new Intent(getApplicationContext(), TutorialActivity.class);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			startActivity(i);
		}
	}



	/**
	 * Called when a blur type is picked. values needs two slots, which the blur branch of
	 * onCategorySelected provides; after a one-slider category values has length 1 and writing
	 * index 1 throws. The blur starts at once, without the blurReady and taskReady check used in
	 * onCategorySelected.
	 */
	@Override
	public void onEffectChanged(String effectTag, int firstValue, int secondValue) {
		currentSeekTag = effectTag;

		values[0] = firstValue;
		values[1] = secondValue;
		blurAmount = firstValue;
		blurStrength = secondValue;
		Log.i("MainActivity", " tag   " + currentSeekTag + "  " + firstValue + "  " + secondValue);

		(new EffectTask(currentSeekTag, firstValue, secondValue)).execute();
	}

	/**
	 * Applies a slider move. Stroke, glow, overlay and size go straight to shapeView on every
	 * event, while blur only stores the value until status is "onStopTrack", the release, because
	 * each blur runs an EffectTask behind a loading dialog. Each branch also copies the value into
	 * seekValues so reopening the category restores it.
	 */
	@Override
	public void onSeekbarEvent(String status, String tag, int value) {
		if (currentCategory != null) {
			if (currentCategory.equalsIgnoreCase(strokeWidthTag)) {
				if (tag.equalsIgnoreCase("Width")) {
					strokeWidthValue = value;
					shapeView.setStrokeWidth(strokeWidthValue);
					seekValues[0] = value;
				} else if (tag.equalsIgnoreCase("Opacity")) {
					strokeAlphaValue = value;
					shapeView.setStrokeAlpha(strokeAlphaValue);
					seekValues[1] = value;
				}
			} else if (currentCategory.equalsIgnoreCase(blurTag)) {
				Log.i("Main", " Seekchange    ");
				// For blur, tag "Amount" is the first slider; any other tag is treated as
				// strength.
				if (tag.equalsIgnoreCase("Amount")) {
					blurAmount = value;
					seekValues[0] = value;
					if (currentSeekTag != null) {
						// Matched by substring in this order, so a tag such as "Gaussianblur"
						// selects the Gaussian pair.
						if (currentSeekTag.contains("Radial")) {
							radialValues[0] = value;
							if (status.equals("onStopTrack")) {
								(new EffectTask("Radial", radialValues[0], radialValues[1])).execute();
							}
						} else if (currentSeekTag.contains("Zoom")) {
							zoomValues[0] = value;
							if (status.equals("onStopTrack")) {
								(new EffectTask("Zoom", zoomValues[0], zoomValues[1])).execute();
							}
						} else if (currentSeekTag.contains("Linear")) {
							linearValues[0] = value;
							if (status.equals("onStopTrack")) {
								(new EffectTask("Linear", linearValues[0], linearValues[1])).execute();
							}
						} else if (currentSeekTag.contains("Median")) {
							medianValues[0] = value;
							if (status.equals("onStopTrack")) {
								(new EffectTask("Median", medianValues[0], medianValues[1])).execute();
							}
						} else if (currentSeekTag.contains("Gaussian")) {
							gaussianValues[0] = value;
							if (status.equals("onStopTrack")) {
								(new EffectTask("Gaussian", gaussianValues[0], gaussianValues[1]))	.execute();
							}
						}
					} else {
						// No blur type chosen yet: on release a Gaussian blur runs with this
						// amount and strength 0.
						if (status.equals("onStopTrack")) {
							(new EffectTask("Gaussian", value, 0)).execute();
						}
					}
				} else {
					blurStrength = value;
					seekValues[1] = value;
					// Strength with no blur type chosen is only stored in blurStrength and
					// seekValues.
					if (currentSeekTag != null) {
						if (currentSeekTag.contains("Radial")) {
							radialValues[1] = value;
							if (status.equals("onStopTrack")) {
								(new EffectTask("Radial", radialValues[0], radialValues[1])).execute();
							}
						} else if (currentSeekTag.contains("Zoom")) {
							zoomValues[1] = value;
							if (status.equals("onStopTrack")) {
								(new EffectTask("Zoom", zoomValues[0], zoomValues[1])).execute();
							}
						} else if (currentSeekTag.contains("Linear")) {
							linearValues[1] = value;
							if (status.equals("onStopTrack")) {
								(new EffectTask("Linear", linearValues[0], linearValues[1])).execute();
							}
						} else if (currentSeekTag.contains("Median")) {
							medianValues[1] = value;
							if (status.equals("onStopTrack")) {
								(new EffectTask("Median", medianValues[0], medianValues[1])).execute();
							}
						} else if (currentSeekTag.contains("Gaussian")) {
							gaussianValues[1] = value;
							if (status.equals("onStopTrack")) {
								(new EffectTask("Gaussian", gaussianValues[0], gaussianValues[1])).execute();
							}
						}
					}
				}
			} else if (currentCategory.equalsIgnoreCase(glowTag)) {
				if (tag.equalsIgnoreCase("Amount")) {
					glowAmountValue = value;
					shapeView.setGlowAmount(glowAmountValue);
					seekValues[0] = value;
				}
			} else if (currentCategory.equalsIgnoreCase(colorOverlayTag)) {
				if (tag.equalsIgnoreCase("Amount")) {
					colorOverlayAmount = value;
					shapeView.setColorOverlayAmount(colorOverlayAmount);
					seekValues[0] = value;
				}
			}

			else if (currentCategory.equalsIgnoreCase(shapesTag)) {
				if (tag.equalsIgnoreCase("Size")) {
					shapeSizeValue = value;
					shapeView.setSeekbarShapeSize(shapeSizeValue);
					seekValues[0] = value;
				}
			}
		}

	}

	/**
	 * Confirm button of whichever dialog is open. Flags are checked in the same order as
	 * onDialogCancel: revert, rate, first-time paid, else the activity finishes.
	 */
	@Override
	public void onExitRequested() {
		if (revertClicked) {
			Log.i("MainActivity", "in isRevertClciked");
			try {
				// Closes any open slider or filter panel, refreshes the Level1 selection, then
				// starts the revert on a background thread; its onPostExecute resets the shared
				// state.
				if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
					getFragmentManager().beginTransaction()
							.remove(getFragmentManager().findFragmentByTag("SeekBarFragment"))
							.commit();
					if (seekFragmentContainer != null) {
						seekFragmentContainer.removeAllViews();
					}
				} else if (getFragmentManager().findFragmentByTag("FilterFragment") != null) {
					getFragmentManager().beginTransaction()
							.remove(getFragmentManager().findFragmentByTag("FilterFragment"))
							.commit();
					if (seekFragmentContainer != null) {
						seekFragmentContainer.removeAllViews();
					}

				}

				if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
					Level1Fragment level1 = (Level1Fragment) getFragmentManager()
							.findFragmentByTag("Level1Fragment");
					level1.refreshSelection(currentCategory);
				}
				(new ImageTask(null, "revert")).execute();
			} catch (Exception e) {
				// If setting up the revert fails, much the same reset as ImageTask.onPostExecute
				// is done here so the buttons and sliders are not left locked.
				if (revertButton != null)
					revertButton.setImageResource(R.drawable.revert);
				revertClicked = false;

				strokeAlphaValue = -1000;
				strokeWidthValue = -1000;
				glowAmountValue = -1000;
				colorOverlayAmount = -1000;
				glowAmountValue = -1000;
				colorOverlayAmount = -1000;
				blurAmount = -1000;
				blurStrength = -1000;
				shapeSizeValue = -1000;
				seekValues[0] = -1000;
				seekValues[1] = -1000;
				if (shapeView != null) {
					shapeView.setType(-1);
					shapeView.shapePath = null;
				}

				saveEnabled = true;
				sliderEnabled = true;
				applyEnabled = true;
				taskReady = true;

				if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
					getFragmentManager().beginTransaction()
							.remove(getFragmentManager().findFragmentByTag("SeekBarFragment"))
							.commit();
					if (seekFragmentContainer != null) {
						seekFragmentContainer.removeAllViews();
					}
				}
				e.printStackTrace();
			}
		} else if (rateUsPending) {
			Log.i("MainActivity", "in fromRateUs");
			try {
				// Opens the store listing for this app's package through ACTION_VIEW and stores
				// DONT_SHOW_AGAIN so the prompt does not return.
				rateUsPending = false;
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
						+ getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				if (prefsEditor != null)
					prefsEditor.putBoolean("DONT_SHOW_AGAIN", true).apply();
			} catch (Exception e) {
				rateUsPending = false;
				e.printStackTrace();
			}
		} else if (firstTimeFlag && isPaidEffect) {
			Log.i("MainActivity", "in firstTimePAid before if   value of isPaidEffectClciker"+ isPaidEffect +" value of firstTimePaid   "+firstTimeFlag);
			// Only acts if preferences still hold the default true; if false is already stored,
			// neither the flag nor preferences change.
			boolean tempBool = prefs.getBoolean("FIRST_TIME_CLICKED", true);
			if (tempBool) {
				try {
					Log.i("MainActivity", "in firstTimePaid");
					firstTimeFlag = false;
					if (prefsEditor != null) {
						prefsEditor.putBoolean("FIRST_TIME_CLICKED", firstTimeFlag);
						prefsEditor.apply();
					}

				} catch (Exception e) {
					firstTimeFlag = false;
					if (prefsEditor != null) {
						prefsEditor.putBoolean("FIRST_TIME_CLICKED", firstTimeFlag);
						prefsEditor.apply();
					}
					e.printStackTrace();
				}

			}
		} else {
			// Exit path: a still-true first-time flag is stored as false before finishing, so the
			// next launch starts with firstTimeFlag false.
			if (firstTimeFlag && (prefs != null) && (prefsEditor!=null)) {
				prefsEditor.putBoolean("FIRST_TIME_CLICKED", false).apply();
				}
			Log.i("MainActivity", "in else before finish");
			finish();
		}
	}

	/**
	 * Background job for revert, filter rendering, save and apply-shape. mode is "revert",
	 * "execute", "apply" (save) or applyTag ("applyShape"); effect chooses between rendering
	 * through imageProcessor and through filterEngine. loadingDialog is an activity field, so each
	 * task replaces the reference left by earlier ones.
	 */
	public class ImageTask extends AsyncTask<Void, Void, Void> {
		// runs revert, filter execution and apply/save work off the UI thread
		String effect;
		String mode;

		/**
		 * The dialog made here is replaced again in onPreExecute for the same effects; a "filter"
		 * task makes none and dismisses whatever loadingDialog already holds, such as the one
		 * shown by applyFilter.
		 */
		public ImageTask(String _effect, String _mode) {
			effect = _effect;
			mode = _mode;// revert, execute or apply
			if ((effect != null) && (!effect.equals("filter")))
			{
				loadingDialog = new LoadingDialog(MainActivity.this);
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (shapeView != null) {
					// Revert is checked before effect, so it runs for any effect, including null.
					if (mode.equals("revert")) {
						shapeView.setType(-1);
						shapeView.shapePath = null;
						shapeView.effectApplied = false;
						shapeView.setEffectImage(null, noEffectLabel, AppPaths.directory);
					} else if (effect != null) {
						if (mode.equals("execute")) {
							Bitmap temp = imageProcessor.process(-1, null, AppPaths.directory + effect, getApplicationContext(), null, "execute");
							shapeView.setEffectImage(temp, currentEffect, AppPaths.directory);
						} else if (mode.equals("apply")) {
							Bitmap temp = imageProcessor.process(-1, null, null, getApplicationContext(),null, "apply");
							if(temp!=null)
							{
								Log.i("MainActivity", "+++++++++++temp!=null  save  1 ");
							}
							if(temp==null)
							{
								Log.i("MainActivity", "-----------temp==null  save 1 ");
							}
							savedImagePath = shapeView.saveImage(filterEngine.d());
							if (prefsEditor != null) {
								int count = prefs.getInt("SAVE_COUNT", 0) + 1;
								prefsEditor.putInt("SAVE_COUNT", count).apply();
							}
						} else if (mode.equals(applyTag)) {
							Bitmap temp = imageProcessor.process(-1, null, null, getApplicationContext(),null, "apply");
							savedImagePath = shapeView.applyShape(temp);
							shapeView.setType(-1);
							shapeView.shapePath = null;
							shapeView.effectApplied = false;
							shapeView.setEffectImage(null, noEffectLabel, AppPaths.directory);
						}

					} else if ((effect == null) && (currentEffect.equals(noEffectLabel))) {
						if (mode.equals("execute")) {
							try {
								shapeView.setEffectImage(filterEngine.d(),
										noEffectLabel, AppPaths.directory);
							} catch (Exception e) {
								shapeView.setEffectImage(null, noEffectLabel, AppPaths.directory);
							}
						} else if (mode.equals("apply")) {
							savedImagePath = shapeView.saveImage(filterEngine.d());
							if (prefsEditor != null) {
								int count = prefs.getInt("SAVE_COUNT", 0) + 1;
								prefsEditor.putInt("SAVE_COUNT", count).apply();
							}
						} else if (mode.equals(applyTag)) {
							savedImagePath = shapeView.applyShape(null);
							shapeView.setType(-1);
							shapeView.shapePath = null;
							shapeView.effectApplied = false;
							shapeView.setEffectImage(null, noEffectLabel, AppPaths.directory);
						}
					} else if (effect == null) {
						if (mode.equals("execute")) {
							shapeView.setEffectImage(filterEngine.d(),
									noEffectLabel, AppPaths.directory);
						}
					} else if (mode.equals("apply")) {
						savedImagePath = shapeView.saveImage(filterEngine.d());
						if (prefsEditor != null) {
							int count = prefs.getInt("SAVE_COUNT", 0) + 1;
							prefsEditor.putInt("SAVE_COUNT", count).apply();
						}
					} else if (mode.equals(applyTag)) {
						Bitmap temp = null;
						if (effect != null) {
							temp = imageProcessor.process(-1, null, null, getApplicationContext(),null, "apply");
						}
						savedImagePath = shapeView.applyShape(temp);
						shapeView.setType(-1);
						shapeView.shapePath = null;
						shapeView.effectApplied = false;
						shapeView.setEffectImage(null, noEffectLabel, AppPaths.directory);
					}
				}

			} catch (Exception e) {
				// Any failure is only printed; onPostExecute then reads whatever savedImagePath
				// holds.
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the UI thread: dismisses the dialog, reports the save or opens ShareActivity,
		 * resets the editing state after revert or apply-shape, and re-enables the controls.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if ((result != null) && (result.equals("hdException"))) {
				Toast.makeText(getApplicationContext(), "Exception calling execute on master : ", Toast.LENGTH_LONG)
						.show();
			}
			try {
				if ((loadingDialog != null) && (loadingDialog.isShowing()))
					loadingDialog.dismiss();
				if (mode.equals("apply")) {
					if (savedImagePath != null) {
						// After starting ShareActivity, the rate prompt may be shown; this activity
						// is finished unless it is, so that the prompt is seen on the way back.
						// savedImagePath and shareAfterSave are cleared first so a later save
						// starts clean.
						if (shareAfterSave) {
							Intent i = new Intent(getApplicationContext(), ShareActivity.class);
							i.putExtra("imageToShareAddress", savedImagePath);
							startActivity(i);
							savedImagePath = null;
							shareAfterSave = false;
							maybeShowRateDialog();
							if (!rateUsPending)
								finish();
						} else {
							maybeShowRateDialog();
							Toast.makeText(getApplicationContext(), "Image saved to Gallery", Toast.LENGTH_SHORT)
									.show();
						}
					} else if ((savedImagePath == null) && (!isPaidEffect)) {
						Toast.makeText(getApplicationContext(), "Some error occured while saving",
								Toast.LENGTH_SHORT).show();
					}
				} else if (mode.equals("revert") || mode.equals(applyTag)) {
					Log.i("MainActivity", "do in bg, apply 4");
					if (revertButton != null)
						revertButton.setImageResource(R.drawable.revert);
					if (blurModeButton != null)
						blurModeButton.setImageResource(R.drawable.blur_mode);
					revertClicked = false;
					strokeAlphaValue = -1000;
					strokeWidthValue = -1000;
					shapeSizeValue = -1000;
					glowAmountValue = -1000;
					colorOverlayAmount = -1000;
					blurAmount = -1000;
					blurStrength = -1000;
					seekValues[0] = -1000;
					seekValues[1] = -1000;
					currentEffect = noEffectLabel;

					saveEnabled = true;
					applyEnabled = false;
					sliderEnabled = true;
					taskReady = true;
					effect = null;
					pendingEffect = null;
					currentCategory = null;
					blurReady = true;
					isPaidEffect = false;
					blurInverted = false;
					currentSeekTag = null;
				}
				// Runs after either branch, so every task that gets here re-enables the controls.
				sliderEnabled = true;
				saveEnabled = true;
				applyEnabled = true;
			} catch (Exception e) {
				// On failure the share state is cleared too, so the next save does not open
				// ShareActivity with an old path.
				saveEnabled = true;
				sliderEnabled = true;
				applyEnabled = true;
				shareAfterSave = false;
				savedImagePath = null;
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				// For "filter", effect is cleared before doInBackground, so that run takes the
				// effect == null branches and renders from the filter engine instead of calling
				// imageProcessor. No dialog is created here and the controls stay as the caller
				// set them.
				if ((effect != null) && (effect.equals("filter"))) {
					effect = null;
				} else {
					// Other tasks lock the controls first; onTouch checks saveEnabled and
					// applyEnabled, so taps during the work do nothing.
					saveEnabled = false;
					sliderEnabled = false;
					applyEnabled = false;
					loadingDialog = new LoadingDialog(MainActivity.this);
					loadingDialog.setCustomStyle(true);
					loadingDialog.setScreenSize(screenWidth,screenHeight);
					loadingDialog.setCancelable(false);
					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onColorSelected(String color) {
		// color is four comma-separated integers in alpha, red, green, blue order for Color.argb;
		// "255,0,0,255" gives opaque blue. Fewer than four parts throw
		// ArrayIndexOutOfBoundsException and non-numbers NumberFormatException. currentCategory
		// must be non-null, and only stroke, overlay and glow use the color.
		String[] colorArray = color.split(",");
		if (currentCategory.equals(strokeWidthTag)) {
			shapeView.setPathColor(Color.argb(Integer.parseInt(colorArray[0]),
					Integer.parseInt(colorArray[1]), Integer.parseInt(colorArray[2]),
					Integer.parseInt(colorArray[3])));
		} else if (currentCategory.equals(colorOverlayTag)) {
			shapeView.setColorOverlay(Color.argb(Integer.parseInt(colorArray[0]),
					Integer.parseInt(colorArray[1]), Integer.parseInt(colorArray[2]),
					Integer.parseInt(colorArray[3])));

		} else if (currentCategory.equals(glowTag)) {
			shapeView.setGlowColor(Color.argb(Integer.parseInt(colorArray[0]),
					Integer.parseInt(colorArray[1]), Integer.parseInt(colorArray[2]),
					Integer.parseInt(colorArray[3])));

		}
	}



	/**
	 * Runs on the UI thread. It locks the controls, shows the loading dialog, selects the filter
	 * named filtername from FilterTypes.byName, gives filterEngine the HD input scaled to the size
	 * of filterEngine.c(), then waits. The final ImageTask runs as "filter", which keeps this
	 * dialog and leaves unlocking the controls to its onPostExecute.
	 */
	public void applyFilter(final String filtername) {
		loadingDialog = new LoadingDialog(MainActivity.this);
		saveEnabled = false;
		sliderEnabled = false;
		applyEnabled = false;
		loadingDialog.setCustomStyle(true);
		loadingDialog.setScreenSize(screenWidth, screenHeight);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		filterEngine.a(FilterTypes.byName.get(filtername));
		Bitmap temp = null;
		try {
			// If input_hd.png cannot be decoded, decodeFile returns null, createScaledBitmap
			// throws, and filterEngine is not given a new bitmap.
			temp = BitmapFactory.decodeFile(AppPaths.directory + "input_hd.png");
			temp = Bitmap.createScaledBitmap(temp, filterEngine.c().getWidth(),filterEngine.c().getHeight(), false);
		} catch (Exception e) {
			e.printStackTrace();
			temp = null;
		}
		if (temp != null)
			filterEngine.a(temp);
		// Created on the UI thread, so both runnables run there: after 1000 ms
		// filterEngine.a(null, null) is called, and after another 1000 ms the render task starts,
		// about two seconds in all.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				filterEngine.a(null, null);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						(new ImageTask("filter", "execute")).execute();
						handler.removeCallbacks(this);
					}
				}, 1000);
				handler.removeCallbacks(this);
			}
		}, 1000);
	}

	/**
	 * Applies one blur on a background thread through shapeView.applyBlur. Its constructor
	 * replaces the shared loadingDialog reference, and its callbacks toggle taskReady around the
	 * work.
	 */
	public class EffectTask extends AsyncTask<Void, Void, Void> {
		String blurType;
		int amount;
		int strength;

		public EffectTask(String _blurType, int _amount, int _strength) {
			blurType = _blurType;
			amount = _amount;
			strength = _strength;
			loadingDialog = new LoadingDialog(MainActivity.this);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (shapeView != null)
					shapeView.applyBlur(blurType, amount, strength, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if ((loadingDialog != null) && (loadingDialog.isShowing()))
					loadingDialog.dismiss();
				// taskReady is restored on both paths so onCategorySelected can start a blur
				// again.
				taskReady = true;
			} catch (Exception e) {
				taskReady = true;
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				// Cleared before the dialog is set up, so even if showing it fails the flag stays
				// down until onPostExecute.
				taskReady = false;
				loadingDialog.setCustomStyle(true);
				loadingDialog.setScreenSize(screenWidth, screenHeight);
				loadingDialog.setCancelable(false);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Copies the remembered value for currentCategory into seekValues; -1000 stays -1000, meaning
	 * not set. currentCategory must be non-null, and categories without sliders, such as effects,
	 * leave seekValues as they were.
	 */
	void syncSeekValues() {

		if (currentCategory.equalsIgnoreCase(strokeWidthTag)) {
			// A stored width is re-read from shapeView as strokeWidth times 5, so a width of 3.2
			// becomes 16 and changes made elsewhere show up.
			if (strokeWidthValue != -1000) {
				if(shapeView!=null)
				{
					strokeWidthValue = (int)(shapeView.strokeWidth*5.0f);
				}
				seekValues[0] = strokeWidthValue;
			
			} else
				seekValues[0] = -1000;

			if (strokeAlphaValue != -1000)
				seekValues[1] = strokeAlphaValue;
			else
				seekValues[1] = -1000;
		} else if (currentCategory.equalsIgnoreCase(glowTag)) {
			if (glowAmountValue != -1000)
				seekValues[0] = glowAmountValue;
			else
				seekValues[0] = -1000;
		} else if (currentCategory.equalsIgnoreCase(colorOverlayTag)) {
			if (colorOverlayAmount != -1000)
				seekValues[0] = colorOverlayAmount;
			else
				seekValues[0] = -1000;
		}

		else if (currentCategory.equalsIgnoreCase(blurTag)) {
			if (blurAmount != -1000)
				seekValues[0] = blurAmount;
			else
				seekValues[0] = -1000;

			if (blurStrength != -1000)
				seekValues[1] = blurStrength;
			else
				seekValues[1] = -1000;
		} else if (currentCategory.equalsIgnoreCase(shapesTag)) {
			if (shapeSizeValue != -1000)
				seekValues[0] = shapeSizeValue;
			else
				seekValues[0] = -1000;
		}
	}

	/**
	 * Rotation tags turn the selected shape. Any other tag closes an open seek bar, refreshing the
	 * Level1 selection first, and shows the shape picker.
	 */
	@Override
	public void onShapeSelected(String tag) {
		if (tag.equals(rotationPlus) || tag.equals(rotationMinus)) {
			if (shapeView != null)
				shapeView.rotate(tag);
		} else {
			if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
				if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
					Level1Fragment level1 = (Level1Fragment) getFragmentManager()
							.findFragmentByTag("Level1Fragment");
					level1.refreshSelection(currentCategory);
				}
				getFragmentManager().beginTransaction()
						.remove(getFragmentManager().findFragmentByTag("SeekBarFragment"))
						.commit();
				if (seekFragmentContainer != null) {
					seekFragmentContainer.removeAllViews();
				}

			}
			getFragmentManager().beginTransaction()
					.replace(R.id.shapeParentFragment, new ShapeCategoryFragment(),"ShapeCategory").commit();
		}
	}

	/**
	 * Slides the seek area out over 150 ms; the fragment is removed only when the animation ends.
	 * The listener is set after startAnimation but still fires, since the animation begins on the
	 * next frame. If seekFragmentContainer is null, nothing is removed.
	 */
	void hideSeekBar() {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_out_seek_bottom);
		anim.setDuration(150);
		anim.setInterpolator(new AnticipateInterpolator());
		if (seekFragmentContainer != null)
			seekFragmentContainer.startAnimation(anim);
		anim.setAnimationListener(new SeekBarHideListener());
	}

	/**
	 * Removes the seek or filter fragment after the slide-out, empties the container and unlocks
	 * the slider and taskReady.
	 */
	class SeekBarHideListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			try {
				if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
					getFragmentManager().beginTransaction()
							.remove(getFragmentManager().findFragmentByTag("SeekBarFragment"))
							.commit();
				} else if (getFragmentManager().findFragmentByTag("FilterFragment") != null) {
					getFragmentManager().beginTransaction()
							.remove(getFragmentManager().findFragmentByTag("FilterFragment"))
							.commit();
				}
				if (seekFragmentContainer != null) {
					seekFragmentContainer.removeAllViews();
				}
				sliderEnabled = true;
				taskReady = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Removes the shape picker after its slide-out and empties its container.
	 */
	class ShapeHideListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			try {
				if (getFragmentManager().findFragmentByTag("ShapeCategory") != null) {
					getFragmentManager()
							.beginTransaction()
							.remove(
									getFragmentManager()
											.findFragmentByTag("ShapeCategory")).commit();

				}
				if (shapeContainer != null) {
					shapeContainer.removeAllViews();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Same pattern as hideSeekBar, with a 250 ms slide down and the default interpolator.
	 */
	void hideShapeCategory() {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_out_down);
		anim.setDuration(250);
		if (shapeContainer != null)
			shapeContainer.startAnimation(anim);
		anim.setAnimationListener(new ShapeHideListener());
	}

	/**
	 * Called after a save, once SAVE_COUNT has already been raised in the background. The prompt
	 * appears only at exactly 5 or 12 saves; above 12 it is turned off and the count set to 35.
	 * The 6th save shows nothing, and the 13th stores DONT_SHOW_AGAIN.
	 */
	void maybeShowRateDialog() {
		if (prefs != null) {
			Log.i("MainActivity", "Rate us k andar 1st line");
			boolean noThanksSelected = prefs.getBoolean("DONT_SHOW_AGAIN", false);
			if (!noThanksSelected) {
				int saveCount = prefs.getInt("SAVE_COUNT", 0);
				Log.i("MainActivity", "Rate us k andar after count " + saveCount);
				if (saveCount > 12) {
					// such that this could not be shown next time
					if (prefsEditor != null)
						prefsEditor.putBoolean("DONT_SHOW_AGAIN", true).apply();
					if (prefsEditor != null)
						prefsEditor.putInt("SAVE_COUNT", 35).apply();
				} else {
					if ((saveCount == 5) || (saveCount == 12)) {
						try {
							Log.i("MainActivity", "Rate us k andar" + saveCount);
							// Set before the dialog is built so its confirm and cancel take the
							// rate branch; cleared again if building fails.
							rateUsPending = true;
							
							resultDialog = new TextDialog(MainActivity.this,
									R.style.Theme_Custom_Dialog);
							resultDialog.setCustomStyle(true);
							resultDialog.setCanceledOnTouchOutside(false);
							resultDialog.setFrameResource(android.R.drawable.dialog_holo_light_frame);
							resultDialog.setScreenWidth(screenWidth);
							resultDialog.setAccentColor(getResources().getColor(R.color.SelectedColor));
							resultDialog.setBodyColor(getResources().getColor(R.color.cameraBgColor));
							resultDialog.setScreenHeight(screenHeight);
							try {
								resultDialog.setTitleText(getText(R.string.rateUsDialog).toString());
							} catch (Exception e) {
								resultDialog.setTitleText("Rate us :)");
							}
							resultDialog.setTitleSize(24.0f);// for title
							resultDialog.setMessageSize(14.0f);// for description
							resultDialog
									.setMessageText(
											"Thank you for using our app! If you like it, please rate us a 5 star review on play store :)");
							resultDialog.show();
						} catch (Exception e) {
							rateUsPending = false;
							e.printStackTrace();
						}
					}
				}
			}
		}

	}

	/**
	 * Closes, in this order of priority, the seek bar, the filter list, a pending seek hide or the
	 * shape picker; only with none of them open does it show the exit dialog. That dialog sets no
	 * flag, so its confirm normally reaches the finishing branch of onExitRequested.
	 */
	@Override
	public void onBackPressed() {
		if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				Level1Fragment level1 = (Level1Fragment) getFragmentManager()
						.findFragmentByTag("Level1Fragment");
				level1.refreshSelection(currentCategory);
			}
			 hideSeekBar();

		} else if (getFragmentManager().findFragmentByTag("FilterFragment") != null) {
			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				Level1Fragment level1 = (Level1Fragment) getFragmentManager()
						.findFragmentByTag("Level1Fragment");
				level1.refreshSelection(currentCategory);
			}
			 hideSeekBar();
			
		}
		else if (pendingSeekHide) {
			hideSeekBar();
			pendingSeekHide=false;
		} 
		else if (getFragmentManager().findFragmentByTag("ShapeCategory") != null) {
			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				Level1Fragment level1 = (Level1Fragment) getFragmentManager().findFragmentByTag(
						"Level1Fragment");
				level1.refreshSelection(currentCategory);
			}
			 hideShapeCategory();
			
		} else {
			try {
				resultDialog = new TextDialog( MainActivity.this, R.style.Theme_Custom_Dialog);
				resultDialog.setCancelable(true);
				resultDialog.setCustomStyle(true);
				resultDialog.setCanceledOnTouchOutside(false);
				resultDialog.setFrameResource(android.R.drawable.dialog_holo_light_frame);
				resultDialog.setScreenWidth(screenWidth);
				resultDialog.setAccentColor(getResources().getColor(R.color.SelectedColor));
				resultDialog.setBodyColor(getResources().getColor(R.color.cameraBgColor));
				resultDialog.setScreenHeight(screenHeight);
				try {
					resultDialog.setTitleText(getText(R.string.exit).toString());
				} catch (Exception e) {
					resultDialog.setTitleText("Exit");
				}
				resultDialog.setMessageText("Go back to the main page?");
				resultDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {

		// the ads tag needs no action here
		if (v.getTag().toString().equals(cancelAdsTag)) {

		}

	}

	/**
	 * Marks the revert as pending and shows a dialog that back and outside touches cannot dismiss,
	 * so the user must confirm or cancel; onExitRequested then reverts and onDialogCancel restores
	 * the icon.
	 */
	class RevertClickListener implements View.OnClickListener {
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {

			try {
				revertButton.setImageResource(R.drawable.revert_click);
				revertClicked = true;
				resultDialog = new TextDialog( MainActivity.this, R.style.Theme_Custom_Dialog);
				resultDialog.setCancelable(false);
				resultDialog.setCustomStyle(true);
				resultDialog.setCanceledOnTouchOutside(false);
				resultDialog.setFrameResource(android.R.drawable.dialog_holo_light_frame);
				resultDialog.setScreenWidth(screenWidth);
				resultDialog.setAccentColor(getResources().getColor(R.color.SelectedColor));
				resultDialog.setBodyColor(getResources().getColor(R.color.cameraBgColor));
				resultDialog.setScreenHeight(screenHeight);
				try {
					resultDialog.setTitleText(getText(R.string.revertChanges).toString());
				} catch (Exception e) {
					resultDialog.setTitleText("Revert");
				}
				resultDialog.setTitleSize(25.0f);// for title
				resultDialog.setMessageSize(16.0f);// for description
				resultDialog.setMessageText("This option will undo all your changes");
				resultDialog.show();

			} catch (Exception e) {
				// Cleared so a later dialog is not mistaken for the revert.
				revertClicked = false;
				e.printStackTrace();
			}

		}
	}

	/**
	 * shapeView.toggleBlurMode runs on every click in both branches, so blurInverted only records
	 * whether the mode has been flipped an odd number of times and picks the icon.
	 */
	class BlurModeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			blurInverted = !blurInverted;
			if (blurInverted) {
				blurModeButton.setImageResource(R.drawable.blur_mode_invert);
				shapeView.toggleBlurMode();
			} else {
				blurModeButton.setImageResource(R.drawable.blur_mode);
				shapeView.toggleBlurMode();
			}

		}

	}

	/**
	 * Builds the screen in a fixed order: layout, containers, screen size, the two image views,
	 * sizes from the width, preferences and first-time flag, top buttons, Level1Fragment, the
	 * first-launch tutorial and finally the filter engine, which needs the layout in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		beforeViewSetup();
		seekFragmentContainer = (LinearLayout) findViewById(R.id.seekFragment);
		mainParent = (RelativeLayout) findViewById(R.id.mainParent);
		level1Container = (LinearLayout) findViewById(R.id.level1Fragment);
		shapeContainer = (LinearLayout) findViewById(R.id.shapeParentFragment);
		imageViewsLayout = (RelativeLayout) findViewById(R.id.ImageViews);
		topImagesContainer = (LinearLayout) findViewById(R.id.topImagesContainer);
		selectedColor = getResources().getColor(R.color.SelectedColor);
		activeColor = getResources().getColor(R.color.SelectedColor);
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// Save the width and height of the screen
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// imageCanvas is added before shapeView, so shapeView is drawn on top; attach links it to
		// the canvas and to this activity.
		imageCanvas = new CropPreview(getApplicationContext());
		shapeView = new ShapeEditorView(getApplicationContext());
		imageViewsLayout.addView(imageCanvas);
		imageViewsLayout.addView(shapeView);
		try {
			shapeView.attach(imageCanvas, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// For a 1080-pixel width: iconMargin 81, buttonSize 108, topMargin 10 by integer division,
		// iconParams 90. seekBarBottom is 1080/11.0*2 + 3240/98 + 20*density, that is 196.36 + 33
		// + 60 at density 3, about 289.36.
		iconMargin = screenWidth * 3 / 40;
		buttonSize = screenWidth / 10;
		topMargin = screenWidth / 99;
		seekBarBottom = (screenWidth / 11.0) * 2 + screenWidth * 3 / 98 + (20 * getResources().getDisplayMetrics().density);
		iconParams = new LinearLayout.LayoutParams(screenWidth / 12, screenWidth / 12);
		adsContainer = (LinearLayout) findViewById(R.id.adsContainer);
		imageProcessor = new ImageProcessor();
		prefs = getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// FIRST_TIME_CLICKED holds firstTimeFlag and is read with a default of true, so on a fresh
		// install firstTimeFlag is true. Once false is stored, the flag starts false.
		boolean tempBool = !prefs.getBoolean("FIRST_TIME_CLICKED", true);
		if (tempBool) {
			firstTimeFlag = false;
		} else {
			firstTimeFlag = true;
		}

		// Tags let onTouch tell the buttons apart. Revert and blur mode use click listeners;
		// magnify, apply and save use onTouch.
		revertButton = new ImageView(this);
		revertButton.setPadding(9, 9, 9, 9);
		revertButton.setTag(revertTag);
		revertButton.setColorFilter(idleColor);
		revertButton.setImageResource(R.drawable.revert);
		revertButton.setId(51553);
		revertParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		revertParams.leftMargin = iconMargin / 14;
		revertParams.rightMargin = iconMargin;
		revertParams.topMargin = topMargin;
		revertButton.setOnClickListener(new RevertClickListener());
		revertButton.setLayoutParams(revertParams);

		blurModeButton = new ImageView(this);
		blurModeButton.setPadding(9, 9, 9, 9);
		blurModeButton.setTag(blurModeTag);
		blurModeButton.setColorFilter(idleColor);
		blurModeButton.setImageResource(R.drawable.blur_mode);
		blurModeButton.setId(51552);
		blurModeParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		blurModeParams.leftMargin = iconMargin * 4 / 3;
		blurModeParams.rightMargin = iconMargin;
		blurModeParams.topMargin = topMargin;
		blurModeButton.setOnClickListener(new BlurModeClickListener());
		blurModeButton.setLayoutParams(blurModeParams);

		magnifyButton = new ImageView(this);
		magnifyButton.setPadding(9, 9, 9, 9);
		magnifyButton.setColorFilter(idleColor);
		magnifyButton.setImageResource(R.drawable.magnify);
		magnifyButton.setTag(magnifyTag);
		magnifyButton.setId(51551);
		magnifyParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		magnifyParams.leftMargin = iconMargin;
		magnifyParams.rightMargin = iconMargin;
		magnifyParams.topMargin = topMargin;
		magnifyButton.setLayoutParams(magnifyParams);
		magnifyButton.setOnTouchListener(this);

		
		applyButton = new ImageView(this);
		applyButton.setPadding(9, 9, 9, 9);
		applyButton.setColorFilter(idleColor);
		applyButton.setImageResource(R.drawable.apply);
		applyButton.setTag(applyTag);
		applyButton.setId(51555);
		applyParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		applyParams.leftMargin = iconMargin * 4 / 3;
		applyParams.rightMargin = iconMargin;
		applyParams.topMargin = topMargin;
		applyButton.setLayoutParams(applyParams);
		
		saveButton = new ImageView(this);
		saveButton.setPadding(8, 8, 8, 8);
		saveButton.setId(51549);
		saveButton.setTag(saveTag);
		saveButton.setColorFilter(idleColor);
		saveParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		spareParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		spareParams.leftMargin = iconMargin * 4 / 3;
		spareParams.rightMargin = iconMargin;
		spareParams.topMargin = topMargin;
		saveParams.leftMargin = iconMargin * 3 / 2;
		saveParams.rightMargin = iconMargin / 2;
		saveParams.topMargin = topMargin;
		saveButton.setLayoutParams(saveParams);
		saveButton.setImageResource(R.drawable.save);
		saveButton.setOnTouchListener(this);
		applyButton.setOnTouchListener(this);
		
		// Added in this order: revert, blur mode, apply, save.
		topImagesContainer.addView(revertButton);
		topImagesContainer.addView(blurModeButton);
		topImagesContainer.addView(applyButton);
		topImagesContainer.addView(saveButton);

		// The category bar lives under tag "Level1Fragment", which many callbacks look up to call
		// refreshSelection.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.level1Fragment, new Level1Fragment(),
						"Level1Fragment").commit();
		// showTutonLaunch defaults to true, so the tutorial opens once; commit writes the false
		// value synchronously before the other activity starts.
		if (prefs.getBoolean("showTutonLaunch", true))
		{
			prefsEditor
					.putBoolean("showTutonLaunch", false).commit();
			Intent intent = new Intent(getApplicationContext(),
					TutorialActivity.class);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			startActivity(intent);
		}
		initFilterEngine();
	}

	/**
	 * Releases both views and drops the references; tasks still running check shapeView for null
	 * and skip their work. Failures are ignored so super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (shapeView != null) {
				shapeView.release();
			}
			if (imageCanvas != null) {
				imageCanvas.release();
			}
			shapeView = null;
			imageCanvas = null;
			imageViewsLayout.removeAllViews();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}
	/**
	 * After returning to this screen, passes currentCategory to Level1Fragment.refreshSelection
	 * again if a category is active.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();

		if ((currentCategory != null)) {
			if ((getFragmentManager().findFragmentByTag("Level1Fragment") != null)) {
				Level1Fragment level1 = (Level1Fragment) getFragmentManager().findFragmentByTag(
						"Level1Fragment");
				level1.refreshSelection(currentCategory);
			}
		}

	}

	/**
	 * Refreshes the screen size in ScreenSettings on each resume; the activity's own screenWidth
	 * and screenHeight keep their onCreate values.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// Save the width and height of the screen
		ScreenSettings.screenWidth = displayMetrics.widthPixels;
		ScreenSettings.screenHeight = displayMetrics.heightPixels;
	}

	/**
	 * Press tints a button with activeColor, save and apply only when enabled; release restores
	 * idleColor and acts. Returning true for every event keeps the gesture with this view, since
	 * returning false on ACTION_DOWN would mean ACTION_UP never arrives.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getTag().toString().equals(magnifyTag)) {
				magnifyButton.setColorFilter(activeColor);
			} else if (v.getTag().toString().equals(saveTag)) {
				if (saveEnabled)
					saveButton.setColorFilter(activeColor);
			} else if (v.getTag().toString().equals(applyTag)) {
				if (applyEnabled)
				{
					Log.i("MainActivity", "yes apply can be clicked");
					applyButton.setColorFilter(activeColor);
				}

			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v.getTag().toString().equals(magnifyTag)) {
				magnifyButton.setColorFilter(idleColor);
			} else if (v.getTag().toString().equals(saveTag)) {
				saveButton.setColorFilter(idleColor);
				// Save: shareAfterSave makes the finished task open ShareActivity. The HD input is
				// scaled to the size of filterEngine.c() and given to filterEngine; after 1000 ms
				// filterEngine.a(null, null) runs, and 500 ms later ImageTask saves with mode
				// "apply".
				if((!isPaidEffect)&&(saveEnabled))
				{
					shareAfterSave = true;
					Bitmap temp = null;
					try {
						temp = BitmapFactory.decodeFile(AppPaths.directory + "input_hd.png");
						temp = Bitmap.createScaledBitmap(temp, filterEngine.c().getWidth(),	filterEngine.c().getHeight(), false);
					} catch (Exception e) {
						e.printStackTrace();
						temp = null;
					}
					if (temp != null)
						filterEngine.a(temp);
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							filterEngine.a(null, null);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									(new ImageTask(pendingEffect, "apply")).execute();
									handler.removeCallbacks(this);
								}
							}, 500);
							handler.removeCallbacks(this);
						}
					}, 1000);
					
				}
				
			} else if (v.getTag().toString().equals(applyTag)) {
				applyButton.setColorFilter(idleColor);
				// Apply-shape: any open slider or filter panel is closed and the Level1 selection
				// refreshed before the task starts; a failure in that cleanup is printed and does
				// not stop the task.
				if ((!isPaidEffect) && (applyEnabled)) 
				{
					Log.i("MainActivity", "do in bg, apply --1");
					try {
						if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
							getFragmentManager().beginTransaction()
									.remove(getFragmentManager().findFragmentByTag("SeekBarFragment"))
									.commit();
							if (seekFragmentContainer != null) {
								seekFragmentContainer.removeAllViews();
							}
						} else if (getFragmentManager().findFragmentByTag("FilterFragment") != null) {
							getFragmentManager().beginTransaction()
									.remove(getFragmentManager().findFragmentByTag("FilterFragment"))
									.commit();
							if (seekFragmentContainer != null) {
								seekFragmentContainer.removeAllViews();
							}
						}

						if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
							Level1Fragment level1 = (Level1Fragment) getFragmentManager()
									.findFragmentByTag("Level1Fragment");
							level1.refreshSelection(currentCategory);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					(new ImageTask(pendingEffect, applyTag)).execute();
				}
			}
		}

		return true;
	}

}
