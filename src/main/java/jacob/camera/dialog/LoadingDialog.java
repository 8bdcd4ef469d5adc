/*
 * Shows a dialog whose whole content is one indeterminate ProgressBar. The setters only change
 * fields that onCreate reads, and onCreate runs when the dialog is first shown, so they take
 * effect only if called before that.
 */
package jacob.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

/** A busy dialog with a spinner, shown while a task runs. It is not cancelable. */
public class LoadingDialog extends Dialog {
	boolean customStyle;
	boolean loading = true;
	int screenWidth;
	int screenHeight;

	public LoadingDialog(Context context) {
		super(context);
		// Back presses and taps outside cannot dismiss it; code must dismiss it.
		setCancelable(false);
	}

	/** A custom style drops the system frame, so only the spinner shows. */
	public void setCustomStyle(boolean customStyle) {
		this.customStyle = customStyle;
	}

	public void setScreenSize(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (customStyle) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		ProgressBar spinner = new ProgressBar(getContext());
		spinner.setIndeterminate(true);
		// With loading false the spinner is GONE and the window shows nothing.
		spinner.setVisibility(loading ? View.VISIBLE : View.GONE);
		// A sixth of the screen width when a size was given, 180 pixels at 1080; with no size set,
		// the spinner keeps its own size.
		int size = screenWidth > 0 ? screenWidth / 6 : ViewGroup.LayoutParams.WRAP_CONTENT;
		setContentView(spinner, new ViewGroup.LayoutParams(size, size));
	}
}
