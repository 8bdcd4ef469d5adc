/*
 * Builds a two-button message dialog in code from fields that the setters fill. The setters must
 * run before the first show, because onCreate reads the fields once when it builds the views. The
 * callback comes from the constructing context only when that context implements Callback;
 * otherwise the buttons and Back only dismiss the dialog. onClick dismisses first and then routes
 * by the button's tag. The cancel listener set in the constructor handles cancelling, such as
 * Back.
 */
package jacob.camera.editor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message, and OK and Cancel. OK dismisses and calls the host's onExitRequested,
 * Cancel (and Back when cancelable) dismisses and calls onDialogCancel. The host is the context
 * the dialog is made with.
 */
public class TextDialog extends Dialog implements View.OnClickListener {
	public interface Callback {
		void onDialogCancel();

		void onExitRequested();
	}

	Callback callback;
	boolean customStyle;
	int frameResource;
	int screenWidth;
	int screenHeight;
	/**
	 * The accent colour is used for the title and both buttons; bodyColor fills the inner panel
	 * behind the white message text.
	 */
	int accentColor = Color.parseColor("#e91e63");
	int bodyColor = Color.argb(255, 36, 41, 45);
	String titleText = "";
	String messageText = "";
	float titleSize = 22.0f;
	float messageSize = 15.0f;
	String okTag = "ok";
	String cancelTag = "cancel";

	public TextDialog(Context context, int theme) {
		super(context, theme);
		if (context instanceof Callback) {
			callback = (Callback) context;
		}
		// This listener runs only when the dialog is cancelled, not on a plain dismiss, so it does
		// not fire for the button taps handled in onClick.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callback != null)
					callback.onDialogCancel();
			}
		});
	}

	public void setCustomStyle(boolean customStyle) {
		this.customStyle = customStyle;
	}

	public void setFrameResource(int frameResource) {
		this.frameResource = frameResource;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setAccentColor(int accentColor) {
		this.accentColor = accentColor;
	}

	public void setBodyColor(int bodyColor) {
		this.bodyColor = bodyColor;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setTitleSize(float titleSize) {
		this.titleSize = titleSize;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public void setMessageSize(float messageSize) {
		this.messageSize = messageSize;
	}

	/**
	 * Dismisses only while the dialog is showing, so repeat calls do nothing.
	 */
	public void closeDialog() {
		if (isShowing())
			dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which this method calls last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (customStyle) {
			// With customStyle the window's own background is cleared, so only the frame and the
			// inner panel show.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		Context context = getContext();
		// Padding scales with the screen width: 1080 px gives 54 px, and 27 px at the bottom of
		// the inner panel. With no width set, padding is 0.
		int padding = screenWidth / 20;
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		// 0 means no frame, and body then adds only padding around the inner panel.
		if (frameResource != 0)
			body.setBackgroundResource(frameResource);
		body.setPadding(padding, padding, padding, padding);
		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		inner.setBackgroundColor(bodyColor);
		inner.setPadding(padding, padding, padding, padding / 2);
		body.addView(inner);

		TextView title = new TextView(context);
		title.setText(titleText);
		title.setTextColor(accentColor);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
		inner.addView(title);

		TextView message = new TextView(context);
		message.setText(messageText);
		message.setTextColor(Color.WHITE);
		message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);
		message.setPadding(0, padding / 2, 0, padding / 2);
		inner.addView(message);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		buttons.addView(button("Cancel", cancelTag, padding));
		// Gravity END pushes both buttons to the end of the row, with Cancel placed before OK.
		buttons.addView(button("OK", okTag, padding));
		inner.addView(buttons);

		// Takes 90% of the screen width, for example 972 px on a 1080 px screen. With no width
		// set, the content wraps instead.
		int width = screenWidth > 0 ? screenWidth * 9 / 10 : ViewGroup.LayoutParams.WRAP_CONTENT;
		setContentView(body, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	TextView button(String text, String tag, int padding) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTag(tag);
		button.setTextColor(accentColor);
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		button.setPadding(padding, padding / 2, padding / 2, padding / 2);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		// A plain dismiss does not fire the cancel listener, so a Cancel tap calls onDialogCancel
		// once, from here.
		dismiss();
		if (callback == null)
			return;
		// Any tag other than okTag counts as cancel.
		if (v.getTag().equals(okTag))
			callback.onExitRequested();
		else
			callback.onDialogCancel();
	}
}
