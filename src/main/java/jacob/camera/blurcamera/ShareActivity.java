/*
 * Builds its page in code rather than from a layout file: a centred vertical column on the camera
 * background colour, holding the picture in a square as wide as the screen and a Share button
 * below it. imagePath is read once in onCreate and is the only state onClick uses.
 */
package jacob.camera.blurcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.focus.blurss.R;

import java.io.File;

import jacob.camera.editor.activity.FrontPageActivity;

/**
 * Opened after a save with the saved picture's path in "imageToShareAddress": shows the picture,
 * and Share sends it to another app through a chooser.
 */
public class ShareActivity extends Activity implements View.OnClickListener {
	String shareTag = "share";
	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = getIntent().getStringExtra("imageToShareAddress");
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		page.setBackgroundColor(getResources().getColor(R.color.cameraBgColor));

		ImageView picture = new ImageView(this);
		picture.setTag("picture");
		picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		picture.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		// Width by width: FIT_CENTER scales the picture to fit this square while keeping its
		// ratio, so a tall picture leaves empty bands at its sides.
		picture.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
		page.addView(picture);

		// The label, shareTag and the Roboto face from the app's assets are handed to the shared
		// button helper along with the screen width.
		TextView share = FrontPageActivity.button(this, "Share", shareTag,
				Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"), screenWidth);
		page.addView(share);
		setContentView(page);
	}

	@Override
	public void onClick(View v) {
		// Every click handled here shares the picture, whatever view it came from; the chooser
		// lets the user pick the receiving app each time.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		startActivity(Intent.createChooser(send, "Share picture"));
	}
}
