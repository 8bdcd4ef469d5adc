/*
 * Builds the editor's category row and reports taps to the host activity. onAttach takes the
 * activity as the Listener, so a host that does not implement it fails with a ClassCastException
 * at that point. onCreateView then fills buttonContainer through buttonRow. A tap runs highlight
 * over the container and passes the button's tag to onCategorySelected. buttonRow and highlight
 * are static, so other rows such as the filter row reuse them with their own container and
 * listener.
 */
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

	/**
	 * tags and names are paired by index, and buttonRow reads names[i] for each tags[i], so names
	 * must be at least as long as tags.
	 */
	String[] tags = { "blur", "shapes", "strokeWidth", "glow", "colorOverlay", "effects", "tutorials" };
	String[] names = { "Blur", "Shapes", "Stroke", "Glow", "Overlay", "Effects", "Tutorials" };
	static int idleColor = Color.argb(255, 110, 110, 110);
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
		selectedColor = getResources().getColor(R.color.SelectedColor);
		buttonContainer = new LinearLayout(getActivity());
		return buttonRow(getActivity(), tags, names, buttonContainer, this);
	}

	/**
	 * A sideways row of text buttons in container, one a tag (the name shown under it), each
	 * tapped into listener.
	 */
	public static View buttonRow(Activity activity, String[] tags, String[] names, LinearLayout container,
			View.OnClickListener listener) {
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setBackgroundColor(activity.getResources().getColor(R.color.cameraBgColor));
		// Each button carries its tag, which is what onClick later hands to the listener; the
		// shown name plays no part in routing.
		for (int i = 0; i < tags.length; i++) {
			TextView button = new TextView(activity);
			button.setTag(tags[i]);
			button.setText(names[i]);
			button.setTypeface(typeface);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
			button.setTextColor(idleColor);
			button.setGravity(Gravity.CENTER);
			// Each button is a fifth of the screen wide, so the seven tags here are wider than the
			// screen and the scroll view lets the row slide. On a 1080 px screen each button is
			// 216 by 135 px.
			button.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 5, screenWidth / 8));
			button.setOnClickListener(listener);
			container.addView(button);
		}
		// The container becomes the scroll view's only child, which is all that
		// HorizontalScrollView accepts.
		scroll.addView(container);
		return scroll;
	}

	/** Highlights the tapped button of container, the others idle. */
	public static void highlight(LinearLayout container, View tapped, int selectedColor) {
		// Sets every child to idle first, so only the tapped button ends up highlighted. Every
		// child must be a TextView for the cast to succeed.
		for (int i = 0; i < container.getChildCount(); i++) {
			((TextView) container.getChildAt(i)).setTextColor(idleColor);
		}
		((TextView) tapped).setTextColor(selectedColor);
	}

	@Override
	public void onClick(View v) {
		highlight(buttonContainer, v, selectedColor);
		listener.onCategorySelected(v.getTag().toString());
	}

	/** Takes the highlight off the button of this tag. */
	public void refreshSelection(String tag) {
		// Does nothing before onCreateView has built the row, or when the tag is null. A tag that
		// matches no button leaves all buttons unchanged.
		if (buttonContainer != null && tag != null) {
			View button = buttonContainer.findViewWithTag(tag);
			if (button != null)
				((TextView) button).setTextColor(idleColor);
		}
	}
}
