/*
 * Builds the launch screen in code: a title and two buttons, each made by button and tapped into
 * onClick. Gallery starts a picker for any image type, and the answer comes back to
 * onActivityResult. That method copies the picked content byte for byte into input_hd.png under
 * AppPaths.directory, then opens CropActivity. Camera opens CameraActivity directly. onCreate must
 * set AppPaths.directory before either path runs, since the copy and the later screens build their
 * file names from it.
 */
package jacob.camera.editor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.focus.blurss.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jacob.camera.overam.camera.CameraActivity;
import jacob.camera.utils.AppPaths;

/**
 * The launcher: Gallery picks an image, copies it to input_hd.png and opens CropActivity; Camera
 * opens CameraActivity.
 */
public class FrontPageActivity extends Activity implements View.OnClickListener {
	/**
	 * onClick matches taps against these tags, and any tag other than galleryTag goes to the
	 * camera.
	 */
	String galleryTag = "gallery";
	String cameraTag = "camera";
	/**
	 * onActivityResult checks this request code, so results of other requests are ignored.
	 */
	static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared path prefix with a trailing slash, because file names such as input_hd.png are
		// appended to it directly.
		AppPaths.directory = getFilesDir().getAbsolutePath() + "/";
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		page.setBackgroundColor(getResources().getColor(R.color.cameraBgColor));
		TextView title = new TextView(this);
		title.setText(R.string.app_name);
		title.setTypeface(typeface);
		title.setTextColor(getResources().getColor(R.color.SelectedColor));
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
		title.setGravity(Gravity.CENTER);
		page.addView(title);
		page.addView(button(this, "Gallery", galleryTag, typeface, screenWidth));
		page.addView(button(this, "Camera", cameraTag, typeface, screenWidth));
		setContentView(page);
		// Android 6 asks the user before Save may write to the device's pictures.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
	}

	/** A page's button: its word on the accent colour, sized from the screen width; taps go to the page. */
	public static <T extends Activity & View.OnClickListener> TextView button(T page, String text, String tag,
			Typeface typeface, int screenWidth) {
		// The double bound lets one argument serve as both the Context that creates the view and
		// its click listener.
		TextView button = new TextView(page);
		button.setText(text);
		button.setTag(tag);
		button.setTypeface(typeface);
		button.setTextColor(0xffffffff);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(page.getResources().getColor(R.color.SelectedColor));
		// Sizes follow the screen width: on a 1080 px wide screen a button is 540 by 154 px, with
		// 90 px above it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 7);
		params.topMargin = screenWidth / 12;
		button.setLayoutParams(params);
		button.setOnClickListener(page);
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag().equals(galleryTag)) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
		} else {
			startActivity(new Intent(getApplicationContext(), CameraActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns early for other requests, a cancelled pick, or a result that carries no content
		// URI.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(AppPaths.directory + "input_hd.png");
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			out.close();
			// Starts CropActivity only once the copy has finished and both streams are closed.
			startActivity(new Intent(getApplicationContext(), CropActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
			// Reached when opening, reading or writing fails, and the crop screen is then not
			// opened.
			Toast.makeText(getApplicationContext(), "Could not open the photo", Toast.LENGTH_LONG).show();
		}
	}
}
