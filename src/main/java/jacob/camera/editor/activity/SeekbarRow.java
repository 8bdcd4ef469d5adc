package jacob.camera.editor.activity;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One row of a slider panel: its label and its CustomSeekbar, side by side. */
public class SeekbarRow extends LinearLayout {
	CustomSeekbar seekbar;
	TextView iconName;
	String iconClickedDefault;

	public SeekbarRow(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setSeekbar(CustomSeekbar seekbar) {
		this.seekbar = seekbar;
	}

	public CustomSeekbar getSeekbar() {
		return seekbar;
	}

	public void setIconName(TextView iconName) {
		this.iconName = iconName;
	}

	public TextView getIconName() {
		return iconName;
	}

	/** The blur whose values this row showed when it was built. */
	public void setIconClickedDefault(String tag) {
		iconClickedDefault = tag;
	}
}
