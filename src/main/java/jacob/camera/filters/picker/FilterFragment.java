package jacob.camera.filters.picker;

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

import jacob.camera.editor.activity.MainActivity;

/**
 * The editor's filter row: one button a filter name (its tag). A tap highlights it and calls
 * host.applyFilter(name), which runs the filter engine.
 */
public class FilterFragment extends Fragment implements View.OnClickListener {
	MainActivity host;
	int idleColor = Color.argb(255, 110, 110, 110);
	int selectedColor;
	LinearLayout buttonContainer;

	/** The row shows names only: the engine is driven by host.applyFilter. */
	public FilterFragment(MainActivity host, com.seu.magicfilter.a.b filterEngine) {
		this.host = host;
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
		for (String name : FilterTypes.byName.keySet()) {
			TextView button = new TextView(getActivity());
			button.setTag(name);
			button.setText(name);
			button.setTypeface(typeface);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
			button.setTextColor(idleColor);
			button.setGravity(Gravity.CENTER);
			button.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 4, screenWidth / 8));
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
		host.applyFilter(v.getTag().toString());
	}
}
