package jacob.camera.editor.activity;

import android.app.Fragment;

// SKELETON: to be written (issue 5).
public class ShapeCategoryFragment extends Fragment {
	public interface Listener {
		void onTypeSelected(int selectedIndex, int pos);
	}
}
