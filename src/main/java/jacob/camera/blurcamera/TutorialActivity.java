/*
 * Shows a help page built in code: a title, one text line for each entry of steps and a closing
 * button, in a centred vertical column on the camera background colour. Nothing is kept between
 * the two methods, and onClick only finishes the activity.
 */
package jacob.camera.blurcamera;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.focus.blurss.R;

import jacob.camera.editor.activity.FrontPageActivity;

/** The app's steps in a few lines, and a button that closes the screen. */
public class TutorialActivity extends Activity implements View.OnClickListener {
	String closeTag = "close";
	/**
	 * Shown in this order; each line is tagged "step" plus its 1-based position, so adding or
	 * removing an entry renumbers the tags of those after it.
	 */
	String[] steps = {
			"1. Pick a photo from the Gallery, or take one with the Camera.",
			"2. Crop it: choose a ratio, turn or mirror it, then apply.",
			"3. Blur: choose a blur type and set its Amount and Strength.",
			"4. Shapes keep a part sharp: drag and pinch the shape; Stroke, Glow and Overlay style it.",
			"5. Effects: tap a filter to colour the photo.",
			"6. Save puts the picture in your gallery; Share sends it to other apps." };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Loaded once and shared by the title, every step and the button.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		// A twelfth of the screen width on each side: 90 pixels on a 1080-pixel-wide screen.
		page.setPadding(screenWidth / 12, 0, screenWidth / 12, 0);
		page.setBackgroundColor(getResources().getColor(R.color.cameraBgColor));

		TextView title = new TextView(this);
		title.setText("How to use");
		title.setTypeface(typeface);
		title.setTextColor(getResources().getColor(R.color.SelectedColor));
		// Text sizes are in dip, so they follow the screen density rather than its pixel count.
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
		page.addView(title);
		for (int i = 0; i < steps.length; i++) {
			TextView step = new TextView(this);
			step.setText(steps[i]);
			step.setTag("step" + (i + 1));
			step.setTypeface(typeface);
			step.setTextColor(0xffffffff);
			step.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
			// Gap above each step of a fortieth of the screen width, 27 pixels at 1080.
			step.setPadding(0, screenWidth / 40, 0, 0);
			page.addView(step);
		}

		TextView close = FrontPageActivity.button(this, "Got it", closeTag, typeface, screenWidth);
		page.addView(close);
		setContentView(page);
	}

	@Override
	public void onClick(View v) {
		// There is nothing to save, so any click simply closes the page.
		finish();
	}
}
