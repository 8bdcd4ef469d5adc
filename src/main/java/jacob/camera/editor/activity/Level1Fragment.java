package jacob.camera.editor.activity;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.focus.blurss.R;

/**
 * The editor's category bar: one button a tag. A tap highlights the button and tells the host;
 * refreshSelection takes the highlight off again.
 */
public class Level1Fragment extends Fragment implements View.OnClickListener {
	public interface Listener {
		void onCategorySelected(String tag);
	}

	String[] tags = { "blur", "shapes", "strokeWidth", "glow", "colorOverlay", "effects", "tutorials" };
	String[] names = { "Blur", "Shapes", "Stroke", "Glow", "Overlay", "Effects", "Tutorials" };
	int idleColor = Color.argb(255, 110, 110, 110);
	int selectedColor;
	Listener listener;
	LinearLayout buttonContainer;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (Listener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		selectedColor = getResources().getColor(R.color.SelectedColor);
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setBackgroundColor(getResources().getColor(R.color.cameraBgColor));
		buttonContainer = new LinearLayout(getActivity());
		for (int i = 0; i < tags.length; i++) {
			TextView button = new TextView(getActivity());
			button.setTag(tags[i]);
			button.setText(names[i]);
			button.setTypeface(typeface);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
			button.setTextColor(idleColor);
			button.setGravity(Gravity.CENTER);
			button.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 5, screenWidth / 8));
			button.setOnClickListener(this);
			buttonContainer.addView(button);
		}
		scroll.addView(buttonContainer);
		return scroll;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < buttonContainer.getChildCount(); i++) {
			((TextView) buttonContainer.getChildAt(i)).setTextColor(idleColor);
		}
		((TextView) v).setTextColor(selectedColor);
		listener.onCategorySelected(v.getTag().toString());
	}

	/** Takes the highlight off the button of this tag. */
	public void refreshSelection(String tag) {
		if (buttonContainer != null && tag != null) {
			View button = buttonContainer.findViewWithTag(tag);
			if (button != null)
				((TextView) button).setTextColor(idleColor);
		}
	}
}
