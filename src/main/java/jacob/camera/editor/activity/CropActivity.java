/*
 * An Android screen that loads a saved image, fits it between the toolbars and lets the user
 * choose a crop ratio, rotate or flip, then apply the crop. onCreate builds the toolbar buttons
 * and then calls loadCropImage, which decodes the file with a power-of-two sample size, scales it
 * to even dimensions and stacks a CropPreview under a CropOverlay in the crop container. onClick
 * routes by view tag: the four transform tags go to the overlay's setRotationFlip, the apply tag
 * starts CropTask, and any other tag is handed to setCropRatio. CropTask saves the crop off the UI
 * thread while a dialog is shown and the ready flag blocks a second apply, then opens
 * MainActivity. A static initializer loads a native library once OpenCV initialization succeeds.
 */
package jacob.camera.editor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.camera.focus.blurss.R;

import org.opencv.android.OpenCVLoader;

import jacob.camera.blurcamera.CropPreview;
import jacob.camera.config.ScreenSettings;
import jacob.camera.dialog.LoadingDialog;
import jacob.camera.exception.CropException;
import jacob.camera.utils.AppPaths;

public class CropActivity extends Activity implements View.OnClickListener {
	DisplayMetrics displayMetrics;
	RelativeLayout mainLayout;
	RelativeLayout cropContainer;
	CropPreview cropImage;
	CropOverlay cropView;
	int screenWidth;
	int screenHeight;
	ImageView freeCropButton;
	ImageView instaButton;
	ImageView ratio1x1Button;
	ImageView ratio1x2Button;
	ImageView ratio9x16Button;
	ImageView ratio2x1Button;
	ImageView ratio3x4Button;
	ImageView ratio4x3Button;
	ImageView ratio16x9Button;
	/**
	 * These tag strings are set on the ratio buttons and passed unchanged to setCropRatio, so the
	 * text itself is the key the overlay receives.
	 */
	String freeRatio="free";
	String instaRatio="insta";
	String ratio1x1="1:1";	
	String ratio1x2="1:2";
	String ratio3x4="3:4";
	String ratio16x9="16:9";
	String ratio4x3="4:3";
	String ratio2x1="2:1";
	String ratio9x16="9:16";
	String applyTag="APPLY";
	ImageView applyButton;
	ImageView rotateLeftButton;
	ImageView rotateRightButton;
	ImageView flipVerticalButton;
	ImageView flipHorizontalButton;
	/**
	 * Transform tags that onClick compares against before forwarding the same string to
	 * setRotationFlip.
	 */
	final String rotateLeftTag="RotateLeft";
	final String rotateRightTag="RotateRight";
	final String flipVerticalTag="FlipVertical";
	final String flipHorizontalTag="FlipHorizontal";
	/**
	 * Grey tint for unselected buttons; activeColor is replaced in onCreate by the SelectedColor
	 * resource.
	 */
	int inactiveColor=Color.argb(255, 110, 110, 110);
	int activeColor=Color.parseColor("#e91e63");
	int ratioButtonSize;
	int margin;
	int padding;
	LinearLayout ratioContainer;
	RelativeLayout.LayoutParams applyParams;
	LinearLayout.LayoutParams ratioButtonParams;
	LoadingDialog progressDialog;
	/**
	 * False while a CropTask is running, so further apply taps are ignored until onPostExecute
	 * resets it.
	 */
	boolean ready=true;
	static {
		// The native library is only attempted when OpenCV's initDebug reports success.
		if (OpenCVLoader.initDebug()) 
		{				             	
			try 
			{
				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}

	/**
	 * Starts at 1 and doubles while both halved dimensions, divided by the sample, still exceed
	 * the request, so the decoded image stays at least as large as the request in both dimensions.
	 * Example: 4000x3000 against 1000x750 gives halves 2000x1500; 2000>1000 and 1500>750 so 2;
	 * then 1500/2=750 is not above 750, result 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// If neither dimension exceeds the request the image is decoded at full size with sample
		// 1.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public void loadCropImage() {
		
		final float scale = getResources().getDisplayMetrics().density;
		
		// Reserves two bands of 0.185 times the screen width plus 10dp, and keeps 95% of the
		// width. Example: 1080x1920 at density 3 gives band 199.8, height
		// 1920-199.8-199.8-30=1490, width 1080-54=1026.
		int screenReqHeight=(int)(screenHeight-(screenWidth*0.1850000023841858)-(screenWidth*0.1850000023841858)-(scale*10));
		
		int screenReqWidth=(int)(screenWidth-(screenWidth*0.05000000074505806));
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;

		String imagePath = AppPaths.directory+"input_hd.png";
		
		BitmapFactory.decodeFile(imagePath, options);	
		
		double maxHeight = screenReqHeight;
		
		double maxWidth = screenReqWidth;
		
		// Fits to the available width first, then to the height if too tall. Example: a 4000x3000
		// image has aspect 1.333, so height (int)(1026/1.333)=769, which is under 1490, and width
		// stays 1026.
		double aspect = (1. * options.outWidth / options.outHeight );
		
		double imageHeight = (int)(maxWidth/aspect);
		
		double imageWidth = 0;
		
		// fit the image to the available width, or to the height if it would be too tall
		if(imageHeight > maxHeight){
			
			imageHeight=maxHeight;
			
			imageWidth = (int)(imageHeight*aspect);
			
		}else{
			
			imageWidth=maxWidth;  
			
		}
		
		int inRequiredHeight=(int)imageHeight;
		
		int inRequiredWidth=(int)imageWidth; 

		// Odd sizes are rounded up to even, so 769 becomes 770 and 1026 stays.
		if (inRequiredWidth % 2 == 1) {
			inRequiredWidth++;
		}
		if (inRequiredHeight % 2 == 1) {
			inRequiredHeight++;
		}

		// The sample is chosen against the fitted size: for 4000x3000 against 1026x770 the loop
		// stops at 2, decoding 2000x1500 before the exact scale below.
		int sampleSize = calculateInSampleSize(options,
				inRequiredWidth, inRequiredHeight);

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// Turns off density scaling so the decode size depends only on the sample size.
		options.inScaled = false;

		Bitmap bitmap = null;

		// On OutOfMemoryError the sample is doubled and retried, at most twice; an error on the
		// third decode is not caught here and propagates.
		try {
			bitmap = BitmapFactory.decodeFile(imagePath, options);

		} catch (OutOfMemoryError e) {
			sampleSize = sampleSize * 2;
			try {
				options.inSampleSize = sampleSize;
				bitmap = BitmapFactory.decodeFile(imagePath, options);
				e.printStackTrace();
			} catch (OutOfMemoryError e1) {
				sampleSize = sampleSize * 2;
				options.inSampleSize = sampleSize;
				bitmap = BitmapFactory.decodeFile(imagePath, options);
				e1.printStackTrace();
			}
		}

		// The sampled bitmap is scaled to exactly the even fitted size, whatever sample was used.
		Bitmap resultantBitmap = Bitmap.createScaledBitmap(bitmap,
				inRequiredWidth, inRequiredHeight, true);

		// The preview keeps the scaled bitmap as its source plus a mutable ARGB_8888 copy to edit;
		// the overlay gets the same bitmap and screen size and is linked to the preview through
		// setLowerView. Adding the overlay second places it above the preview.
		cropImage = new CropPreview(getApplicationContext());
		cropImage.sourceBitmap = resultantBitmap;
		cropImage.editableBitmap = resultantBitmap.copy(
				Bitmap.Config.ARGB_8888, true);
		cropView = new CropOverlay(getApplicationContext());
		cropView.setImage(resultantBitmap, screenWidth, screenHeight, false);
		cropView.setLowerView(cropImage);
		cropContainer.addView(cropImage);
		cropContainer.addView(cropView);
	}
	/**
	 * Opens MainActivity with a fade and finishes this screen so it is not left on the back stack.
	 */
	void openMainActivity() {
		Intent mainIntent = new Intent(getApplicationContext(),
				MainActivity.class);
		startActivity(mainIntent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	/**
	 * Back always goes to FrontPageActivity rather than the previous screen, finishing this one.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(getApplicationContext(), FrontPageActivity.class);
		finish();
		startActivity(i); 
	}

	/**
	 * All four transform buttons are reset to grey first, so only the tapped one ends up
	 * highlighted, and tapping a ratio or apply leaves them all grey. Every clicked view must
	 * carry a non-null tag, as getTag is dereferenced directly.
	 */
	@Override
	public void onClick(View v) {
		rotateLeftButton.setColorFilter(inactiveColor);
		rotateRightButton.setColorFilter(inactiveColor);
		flipVerticalButton.setColorFilter(inactiveColor);
		flipHorizontalButton.setColorFilter(inactiveColor);
		if(v.getTag().toString().equals(rotateLeftTag)||v.getTag().toString().equals(rotateRightTag)||v.getTag().toString().equals(flipVerticalTag)||v.getTag().toString().equals
				(flipHorizontalTag)){
			if(v.getTag().toString().equals(rotateLeftTag))rotateLeftButton.setColorFilter(getResources().getColor(R.color.SelectedColor));
			else if(v.getTag().toString().equals(rotateRightTag))rotateRightButton.setColorFilter(getResources().getColor(R.color.SelectedColor));
			else if(v.getTag().toString().equals(flipVerticalTag))flipVerticalButton.setColorFilter(getResources().getColor(R.color.SelectedColor));
			else if(v.getTag().toString().equals(flipHorizontalTag))flipHorizontalButton.setColorFilter(getResources().getColor(R.color.SelectedColor));
			// The highlight is applied even when the overlay is null; only forwarding the
			// transform is skipped.
			if(cropView!=null){
				Log.i("tag", "**** "+v.getTag().toString());
				cropView.setRotationFlip(v.getTag().toString());
			}
		}else if(v.getTag().toString().equals(applyTag)){
			// While ready is false a second tap does nothing; otherwise all ratio highlights are
			// cleared before the save starts.
			if(ready){
			applyButton.setColorFilter(getResources().getColor(R.color.SelectedColor));
				for(int i=0;i<ratioContainer.getChildCount();i++){
					ImageView iv=(ImageView) ratioContainer.getChildAt(i);
					iv.setColorFilter(inactiveColor);
				}
				new CropTask()
				.execute();	
			}
		}
		else{
			// Any other tag is treated as a ratio: every child of the ratio bar is set grey, then
			// the tapped button is tinted active and its tag becomes the crop ratio.
			for(int i=0;i<ratioContainer.getChildCount();i++){
				ImageView iv=(ImageView) ratioContainer.getChildAt(i);
				iv.setColorFilter(inactiveColor);
			}	
			if(cropView!=null){
				ImageView iv=(ImageView) v;
				iv.setColorFilter(activeColor);
				cropView.setCropRatio(v.getTag().toString());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		mainLayout=(RelativeLayout)findViewById(R.id.mainCrop);
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		screenWidth=displayMetrics.widthPixels;
		screenHeight=displayMetrics.heightPixels;
		activeColor=getResources().getColor(R.color.SelectedColor);
		ratioButtonSize=screenWidth/8;
		margin=screenWidth/36;
		padding=screenWidth/99;
		// The apply button is pinned to the top-right corner with the same margin on its right.
		applyParams=new RelativeLayout.LayoutParams(screenWidth/9, screenWidth/9);
		applyParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		applyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		applyParams.rightMargin=margin;
		applyButton=(ImageView)findViewById(R.id.applyCrop);
		applyButton.setColorFilter(inactiveColor);
		applyButton.setPadding(9, 9, 9, 9);
		applyButton.setImageResource(R.drawable.apply);
		applyButton.setLayoutParams(applyParams);
		applyButton.setTag(applyTag);
		applyButton.setOnClickListener(this);
		RelativeLayout.LayoutParams rotateLeftParams=new RelativeLayout.LayoutParams(screenWidth/9, screenWidth/9);
		rotateLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rotateLeftParams.leftMargin=margin;
		rotateLeftButton=new ImageView(CropActivity.this);
		rotateLeftButton.setPadding(8, 8, 8, 8);
		rotateLeftButton.setColorFilter(inactiveColor);
		rotateLeftButton.setImageResource(R.drawable.rotate_minus);
		rotateLeftButton.setLayoutParams(rotateLeftParams);
		rotateLeftButton.setTag(rotateLeftTag);
		rotateLeftButton.setOnClickListener(this);
		RelativeLayout.LayoutParams rotateRightParams=new RelativeLayout.LayoutParams(screenWidth/9, screenWidth/9);
		rotateRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rotateRightParams.leftMargin=margin*2+screenWidth/9;
		rotateRightButton=new ImageView(CropActivity.this);
		rotateRightButton.setPadding(8, 8, 8, 8);
		rotateRightButton.setImageResource(R.drawable.rotate_plus);
		rotateRightButton.setLayoutParams(rotateRightParams);
		rotateRightButton.setTag(rotateRightTag);
		rotateRightButton.setColorFilter(inactiveColor);
		rotateRightButton.setOnClickListener(this);
		RelativeLayout.LayoutParams flipVerticalParams=new RelativeLayout.LayoutParams(screenWidth/9, screenWidth/9);
		flipVerticalParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		flipVerticalParams.leftMargin=margin*3+screenWidth/9*2;
		flipVerticalButton=new ImageView(CropActivity.this);
		flipVerticalButton.setPadding(8, 8, 8, 8);
		flipVerticalButton.setImageResource(R.drawable.flip_horizontal);
		flipVerticalButton.setLayoutParams(flipVerticalParams);
		flipVerticalButton.setTag(flipVerticalTag);
		flipVerticalButton.setColorFilter(inactiveColor);
		flipVerticalButton.setOnClickListener(this);
		RelativeLayout.LayoutParams flipHorizontalParams=new RelativeLayout.LayoutParams(screenWidth/9, screenWidth/9);
		flipHorizontalParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		flipHorizontalParams.leftMargin=margin*4+screenWidth/9*3;
		flipHorizontalButton=new ImageView(CropActivity.this);
		flipHorizontalButton.setPadding(8, 8, 8, 8);
		flipHorizontalButton.setImageResource(R.drawable.flip_vertical);
		flipHorizontalButton.setLayoutParams(flipHorizontalParams);
		flipHorizontalButton.setTag(flipHorizontalTag);
		flipHorizontalButton.setColorFilter(inactiveColor);
		flipHorizontalButton.setOnClickListener(this);
		// The transform buttons are created in code and added to the root layout; the ratio bar
		// and crop container come from the layout XML.
		mainLayout.addView(flipVerticalButton);
		mainLayout.addView(flipHorizontalButton);
		mainLayout.addView(rotateLeftButton);
		mainLayout.addView(rotateRightButton);
		ratioContainer=(LinearLayout)findViewById(R.id.cropRatiosContainer);
		cropContainer=(RelativeLayout)findViewById(R.id.cropImageView);
		ratioButtonParams=new LinearLayout.LayoutParams(ratioButtonSize, ratioButtonSize);
		ratioButtonParams.leftMargin = margin;
		ratioButtonParams.rightMargin = margin;
		
		// The free-crop button starts tinted active while every other ratio button starts grey.
		freeCropButton=new ImageView(CropActivity.this);
		freeCropButton.setId(81120);
		freeCropButton.setImageResource(R.drawable.crop_free);
		freeCropButton.setTag(freeRatio);
		freeCropButton.setColorFilter(activeColor);
		freeCropButton.setLayoutParams(ratioButtonParams);
		freeCropButton.setOnClickListener(this);
		ratioContainer.addView(freeCropButton);
		
		instaButton=new ImageView(CropActivity.this);
		instaButton.setId(81121);
		instaButton.setImageResource(R.drawable.insta_size);
		instaButton.setTag(instaRatio);
		instaButton.setColorFilter(inactiveColor);
		instaButton.setLayoutParams(ratioButtonParams);
		instaButton.setOnClickListener(this);
		ratioContainer.addView(instaButton);
		
		ratio1x1Button=new ImageView(CropActivity.this);
		ratio1x1Button.setId(81122);
		ratio1x1Button.setImageResource(R.drawable.crop_1_1);
		ratio1x1Button.setTag(ratio1x1);
		ratio1x1Button.setColorFilter(inactiveColor);
		ratio1x1Button.setLayoutParams(ratioButtonParams);
		ratio1x1Button.setOnClickListener(this);
		ratioContainer.addView(ratio1x1Button);
		
		ratio1x2Button=new ImageView(CropActivity.this);
		ratio1x2Button.setId(81123);
		ratio1x2Button.setImageResource(R.drawable.crop_1_2);
		ratio1x2Button.setTag(ratio1x2);
		ratio1x2Button.setColorFilter(inactiveColor);
		ratio1x2Button.setLayoutParams(ratioButtonParams);
		ratio1x2Button.setOnClickListener(this);
		ratioContainer.addView(ratio1x2Button);
		
		ratio3x4Button=new ImageView(CropActivity.this);
		ratio3x4Button.setId(81124);
		ratio3x4Button.setImageResource(R.drawable.crop_3_4);
		ratio3x4Button.setTag(ratio3x4);
		ratio3x4Button.setColorFilter(inactiveColor);
		ratio3x4Button.setLayoutParams(ratioButtonParams);
		ratio3x4Button.setOnClickListener(this);
		ratioContainer.addView(ratio3x4Button);
		
		ratio9x16Button=new ImageView(CropActivity.this);
		ratio9x16Button.setId(81125);
		ratio9x16Button.setImageResource(R.drawable.crop_9_16);
		ratio9x16Button.setTag(ratio9x16);
		ratio9x16Button.setColorFilter(inactiveColor);
		ratio9x16Button.setLayoutParams(ratioButtonParams);
		ratio9x16Button.setOnClickListener(this);
		ratioContainer.addView(ratio9x16Button);
		
		ratio2x1Button=new ImageView(CropActivity.this);
		ratio2x1Button.setId(81126);
		ratio2x1Button.setImageResource(R.drawable.crop_2_1);
		ratio2x1Button.setTag(ratio2x1);
		ratio2x1Button.setColorFilter(inactiveColor);
		ratio2x1Button.setLayoutParams(ratioButtonParams);
		ratio2x1Button.setOnClickListener(this);
		ratioContainer.addView(ratio2x1Button);
		
		ratio4x3Button=new ImageView(CropActivity.this);
		ratio4x3Button.setId(81127);
		ratio4x3Button.setImageResource(R.drawable.crop_4_3);
		ratio4x3Button.setTag(ratio4x3);
		ratio4x3Button.setColorFilter(inactiveColor);
		ratio4x3Button.setLayoutParams(ratioButtonParams);
		ratio4x3Button.setOnClickListener(this);
		ratioContainer.addView(ratio4x3Button);
		
		ratio16x9Button=new ImageView(CropActivity.this);
		ratio16x9Button.setId(81128);
		ratio16x9Button.setImageResource(R.drawable.crop_16_9);
		ratio16x9Button.setTag(ratio16x9);
		ratio16x9Button.setColorFilter(inactiveColor);
		ratio16x9Button.setLayoutParams(ratioButtonParams);
		ratio16x9Button.setOnClickListener(this);
		ratioContainer.addView(ratio16x9Button);
		
		// Called last because it needs the screen size and cropContainer set above.
		loadCropImage();
	}
	/**
	 * Releases the overlay and preview, drops the references and empties the container before the
	 * base class tears down.
	 */
	@Override
	protected void onDestroy() {
		if (cropView != null) {
			cropView.release();
		}
		if (cropImage != null) {
			cropImage.release();
		}
		cropView=null;
		cropImage=null;
		if(cropContainer!=null){
			cropContainer.removeAllViews();
		}
		
		super.onDestroy();
	}
	/**
	 * Resumes the overlay and publishes the current display size to the static ScreenSettings
	 * fields on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(cropView!=null){
			cropView.resume();
		}	
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		ScreenSettings.screenWidth = displayMetrics.widthPixels; 
		ScreenSettings.screenHeight = displayMetrics.heightPixels; 
	}

	/**
	 * The constructor runs on the thread calling new, here the UI thread from onClick, and stores
	 * the dialog in the activity field so onPostExecute can dismiss it.
	 */
	public class CropTask extends AsyncTask<Void,  Void,  Void>{
		String result=null;
		
		public CropTask(){
			progressDialog = new LoadingDialog(CropActivity.this);
		}
		@Override
		protected void onPreExecute() {
			try{
				// ready is cleared before the dialog is set up; an exception during setup is only
				// logged and the task still proceeds.
				ready=false;
				progressDialog.setLoading(true);
				progressDialog.setScreenSize(screenWidth, screenHeight);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			// saveCrop returns a status string kept in result; the overlay is released after
			// saving. A CropException is logged and leaves result null.
			if(cropView!=null){
				try{
					result=cropView.saveCrop();
					cropView.release();
				}
				catch(CropException ex){
					ex.printStackTrace();
				}
			}	
			return null;
		}
		@Override	
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if(progressDialog!=null)
				{
					if(progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					ready=true;
					
					if(applyButton!=null){
						applyButton.setImageResource(R.drawable.apply);
					}
				}
				if(this.result==null||this.result.equalsIgnoreCase("error")){
					Toast.makeText(getApplicationContext(), "ERROR!! Continuing Without Crop", Toast.LENGTH_LONG).show();
				}
				openMainActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
