package jacob.camera.filters.picker;

import android.app.Fragment;

import jacob.camera.editor.activity.MainActivity;

// SKELETON: to be written (issue 6).
public class FilterFragment extends Fragment {
	public FilterFragment(MainActivity host, com.seu.magicfilter.a.b filterEngine) {
	}
}
