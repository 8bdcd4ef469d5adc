package jacob.camera.filters.picker;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.camera.focus.blurss.R;

import jacob.camera.editor.activity.Level1Fragment;
import jacob.camera.editor.activity.MainActivity;

/**
 * The editor's filter row: one button a filter name (its tag). A tap highlights it and calls
 * host.applyFilter(name), which runs the filter engine.
 */
public class FilterFragment extends Fragment implements View.OnClickListener {
	MainActivity host;
	int selectedColor;
	LinearLayout buttonContainer;

	/** The row shows names only: the engine is driven by host.applyFilter. */
	public FilterFragment(MainActivity host, com.seu.magicfilter.a.b filterEngine) {
		this.host = host;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		selectedColor = getResources().getColor(R.color.SelectedColor);
		String[] names = FilterTypes.byName.keySet().toArray(new String[0]);
		buttonContainer = new LinearLayout(getActivity());
		return Level1Fragment.buttonRow(getActivity(), names, names, buttonContainer, this);
	}

	@Override
	public void onClick(View v) {
		Level1Fragment.highlight(buttonContainer, v, selectedColor);
		host.applyFilter(v.getTag().toString());
	}
}
