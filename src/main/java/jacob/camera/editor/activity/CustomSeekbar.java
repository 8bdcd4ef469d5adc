package jacob.camera.editor.activity;

import android.content.Context;
import android.widget.SeekBar;

/** A SeekBar that carries its name and the last value the user set on it. */
public class CustomSeekbar extends SeekBar {
	String seekbarName;
	int seekbarValue;

	public CustomSeekbar(Context context) {
		super(context);
	}

	public void setSeekbarName(String name) {
		seekbarName = name;
	}

	public String getSeekbarName() {
		return seekbarName;
	}

	public void setSeekbarValue(int value) {
		seekbarValue = value;
	}
}
