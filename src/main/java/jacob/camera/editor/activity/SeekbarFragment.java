/*
 * Builds the bottom control panel of an image editor and reports user input to the host activity
 * through SeekbarCallback. onAttach stores the activity as the callback, onCreateView inflates
 * rootView, and onActivityCreated reads MainActivity state (currentCategory, screenWidth,
 * paramCount, labels, stored values, currentSeekTag, blurReady) to fill the upper container with
 * blur icons, shape icons or colour swatches and the lower container with seekbar rows. Seekbar
 * ids are offset by 8745 and swatch ids by 136, so the listeners map a view back to its row or
 * colour. Choosing a blur mode switches the panel between one and two seekbar rows through
 * addSecondSeekbar and removeSecondSeekbar.
 */
package jacob.camera.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.camera.focus.blurss.R;

import java.util.LinkedList;

/**
 * Silences lint's API-level check for the whole class, which uses framework widgets such as Space
 * throughout.
 */
@SuppressLint("NewApi")
public class SeekbarFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Contract the host activity must implement; onAttach throws if it does not. Seekbar events
     * carry the event name "onProgressChanged" or "onStopTrack", the seekbar's name and its
     * progress; colours arrive as the swatch's "a,r,g,b" text and shapes as the clicked icon's
     * tag.
     */
    public interface SeekbarCallback {
        void onEffectChanged(String effectTag, int firstValue, int secondValue);

        void onSeekbarEvent(String event, String seekbarName, int value);

        void onColorSelected(String color);

        void onShapeSelected(String tag);
    }

    /**
     * Attached to the panel's slide-in animation, it clears MainActivity.blurReady once the
     * animation ends in the blur category.
     */
    class SlideInAnimationListener implements Animation.AnimationListener {
        SlideInAnimationListener() {
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Any exception is swallowed, so an ended animation after the fragment has lost its
            // activity does nothing.
            try {
                if (((MainActivity) SeekbarFragment.this.getActivity()).currentCategory.equals("blur")) {
                    ((MainActivity) SeekbarFragment.this.getActivity()).blurReady = false;
                }
            } catch (Exception e) {
            }
        }
    }

    int blurModeFlag = 13;
    /**
     * Set in onAttach; every user action in this fragment is reported through it.
     */
    SeekbarCallback callback;
    /**
     * Vertical space left after icons and seekbar thumbs, in pixels; quarters of it become icon
     * margins and spacer heights.
     */
    int contentHeight;
    int counter = 0;
    /**
     * Opaque grey (110,110,110) used for unselected icons and label text.
     */
    int defaultColor = Color.argb(255, 110, 110, 110);
    LinearLayout.LayoutParams iconParams;
    ImageView iconView;
    LinearLayout.LayoutParams labelParams;
    int largeSpacing;
    /**
     * Panel height in pixels derived from screen width and density in onActivityCreated;
     * contentHeight is computed from it.
     */
    double panelHeight;
    View rootView;
    int screenWidth;
    LinearLayout.LayoutParams seekbarParams;
    LinearLayout.LayoutParams spacerLargeParams;
    LinearLayout.LayoutParams spacerSmallParams;
    /**
     * Replaced in onCreateView by the SelectedColor resource, so this literal only holds until the
     * view is created.
     */
    int selectedColor = Color.parseColor("#e91e63");
    int unselectedColor = Color.argb(255, 110, 110, 110);
    /**
     * Each entry is "alpha,red,green,blue" in decimal, parsed for the swatch background and passed
     * unchanged to onColorSelected. There are 35 entries, giving swatch ids 136 to 170.
     */
    public String[] swatchColors = new String[]{"255,255,255,255", "255,159,159,159", "255,109,109,109", "255,51,51,51", "255,0,0,0", "255,247,169,176", "255,233,76,86", "255,239,0,24", "255,174,9,31", "255,94,0,10", "255,236,212,182", "255,241,171,91", "255,246,131,30", "255,180,70,27", "255,105,45,12", "255,249,244,182", "255,248,233,127", "255,255,255,44", "255,187,181,31", "255,96,97,17", "255,196,226,171", "255,118,191,137", "255,28,152,58", "255,18,98,38", "255,12,64,34", "255,166,199,248", "255,113,170,208", "255,49,136,200", "255,13,68,132", "255,6,31,75", "255,252,153,252", "255,204,102,204", "255,204,51,204", "255,152,51,152", "255,102,0,102"};
    int smallSpacing;
    Space spacerBottom;
    LinearLayout.LayoutParams spacerParams;
    Space spacerTop;
    Space spacerMiddle;
    int swatchColumns = 11;
    /**
     * Height reserved per seekbar when computing contentHeight; never less than 13dp.
     */
    int thumbWidth;
    Typeface typeface;
    int tinySpacing;
    LinearLayout seekbarContainer;
    LinearLayout upperContainer;
    CustomSeekbar seekbar;
    /**
     * Starts as MainActivity.paramCount, is forced to 1 for single-value blur modes and becomes 2
     * in addSecondSeekbar; spacer heights divide by it.
     */
    int seekbarCount;
    TextView label;
    /**
     * Row i holds the seekbar whose id is i + 8745, which is how the seekbar listeners find their
     * row.
     */
    LinkedList<SeekbarRow> seekbarRows;
    BitmapFactory.Options bitmapOptions;
    String noEffectLabel = "no effect";
    String valueOne = "1";
    String valueTwo = "2";
    String valueThree = "3";
    String valueFour = "4";
    String valueFive = "5";
    String valueSix = "6";
    String valueSeven = "7";
    String valueEight = "8";
    String valueNine = "9";
    String valueTen = "10";
    String valueNineteen = "19";
    String valueTwenty = "20";
    String valueTwentyOne = "21";
    String valueTwentyTwo = "22";
    String valueTwentyThree = "23";
    String valueTwentyFour = "24";
    String valueTwentyFive = "25";
    String valueTwentySix = "26";
    String valueTwentySeven = "27";
    String valueTwentyEight = "28";
    String valueTwentyNine = "29";
    String valueThirty = "30";
    String valueThirtyOne = "31";

    /**
     * Tags on the two rotation icons in the shapes category; the clicked tag is what
     * onShapeSelected receives.
     */
    String rotationPlusTag="rotationPlus";
    String rotationMinusTag="rotationMinus";
    /**
     * Scratch array reused while parsing each swatch colour.
     */
    String splitParts[];

    /**
     * Called from onDestroy before the superclass; the body is empty.
     */
    public void releaseResources() {
    }

    /**
     * Runs before any view is built, so callback is already set when listeners fire.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.callback = (SeekbarCallback) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the activity so a host that lacks SeekbarCallback
            // fails clearly at attach time.
            throw new ClassCastException(activity.toString() + " must implement SeekbarCallback");
        }
    }

    /**
     * Inflates without a parent, so the layout root is not attached here; onActivityCreated later
     * looks up its containers in rootView.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.seekbar_layout, null);
        // Reads the theme colour once the fragment has resources; earlier use of selectedColor
        // would get the literal value.
        this.selectedColor = getResources().getColor(R.color.SelectedColor);
        return this.rootView;
    }

    /**
     * Builds the whole panel once the activity exists. Any exception aborts the remaining steps
     * silently, which can leave the panel partly built.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        // 13dp serves both as the minimum thumb width and as the label text size.
        float sizeDp = 13.0f;
        super.onActivityCreated(savedInstanceState);
        try {
            if (getActivity() != null) {
                this.screenWidth = ((MainActivity) getActivity()).screenWidth;
                this.upperContainer = (LinearLayout) this.rootView.findViewById(R.id.upperContainerOveramSeekbar);
                this.seekbarContainer = (LinearLayout) this.rootView.findViewById(R.id.overamSeekbarContainer);
                this.seekbarContainer.setBackgroundResource(R.drawable.linear_bg);
                this.typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                // For a 1080px screen: smallSpacing 22, largeSpacing 135, tinySpacing 10 (1080 /
                // 99 truncates).
                this.smallSpacing = this.screenWidth / 48;
                this.largeSpacing = this.screenWidth / 8;
                this.tinySpacing = this.screenWidth / 99;
                // Rows are split by weight: spacer 5, label 23, seekbar 63, spacer 5, spacer 14,
                // which totals 110. On a 1100px row the seekbar gets 630px.
                this.seekbarParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 63.0f);
                this.labelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 23.0f);
                this.spacerSmallParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
                this.spacerLargeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 14.0f);
                this.seekbarRows = new LinkedList<>();
                this.bitmapOptions = new BitmapFactory.Options();
                this.bitmapOptions.inMutable = true;
                // Number of seekbar rows requested by the activity; 0 means no rows are built.
                this.seekbarCount = ((MainActivity) getActivity()).paramCount;
                // Worked example, screenWidth 1080 and density 3: 1080 / 11 * 2 = 196.36, 1080 * 3
                // / 98 = 33 by integer division, 45 * 3 = 135, giving 364.36.
                this.panelHeight = ((this.screenWidth / 11.0d) * 2.0d) + ((this.screenWidth * 3) / 98) + (45.0f * getResources().getDisplayMetrics().density);
                // thumbWidth is the larger of seek_thumb2's intrinsic width and 13dp; at density 3
                // the floor is 39px.
                if (getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth() > getResources().getDisplayMetrics().density * 13.0f) {
                    this.thumbWidth = getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth();
                } else {
                    this.thumbWidth = (int) (getResources().getDisplayMetrics().density * sizeDp);
                }
                // Blur category: five mode icons above the seekbars. With the example above and
                // two seekbars, contentHeight = 364.36 - 108 - 78 = 178.
                if (((MainActivity) getActivity()).currentCategory.equals("blur")) {
                    this.contentHeight = (int) ((this.panelHeight - (this.screenWidth / 10.0d)) - (this.seekbarCount * this.thumbWidth));
                    int i = 0;
                    while (i < 5) {
                        this.iconView = new ImageView(getActivity());
                        // Icons are square, one tenth of the screen width.
                        this.iconParams = new LinearLayout.LayoutParams(this.screenWidth / 10, this.screenWidth / 10);
                        // The five icons use half the width, and the other half is split into ten
                        // side margins. On 1080px: (1080 - 540) / 10 = 54, and 5 * (108 + 54 + 54)
                        // = 1080.
                        this.iconParams.setMargins((this.screenWidth - ((this.screenWidth * 5) / 10)) / 10, this.contentHeight / 4, (this.screenWidth - ((this.screenWidth * 5) / 10)) / 10, this.contentHeight / 4);
                        this.iconView.setLayoutParams(this.iconParams);
                        // Icon ids are 0 to 4, matching the order of the tags below.
                        this.iconView.setId(i);
                        if (i == 0) {
                            this.iconView.setTag("GaussianBlur");
                            this.iconView.setImageResource(R.drawable.gaussian);
                            // With no remembered tag, Gaussian is shown as selected and the others
                            // grey. With a tag, only the matching icon is tinted and the rest get
                            // no colour filter.
                            if (((MainActivity) getActivity()).currentSeekTag == null) {
                                this.iconView.setColorFilter(this.selectedColor);
                            } else if (((MainActivity) getActivity()).currentSeekTag.equals("GaussianBlur")) {
                                this.iconView.setColorFilter(this.selectedColor);
                            }
                        } else if (i == 1) {
                            this.iconView.setTag("ZoomBlur");
                            this.iconView.setImageResource(R.drawable.zoom);
                            if (((MainActivity) getActivity()).currentSeekTag == null) {
                                this.iconView.setColorFilter(this.defaultColor);
                            } else if (((MainActivity) getActivity()).currentSeekTag.equals("ZoomBlur")) {
                                this.iconView.setColorFilter(this.selectedColor);
                            }
                        } else if (i == 2) {
                            this.iconView.setTag("RadialBlur");
                            this.iconView.setImageResource(R.drawable.radial);
                            if (((MainActivity) getActivity()).currentSeekTag == null) {
                                this.iconView.setColorFilter(this.defaultColor);
                            } else if (((MainActivity) getActivity()).currentSeekTag.equals("RadialBlur")) {
                                this.iconView.setColorFilter(this.selectedColor);
                            }
                        } else if (i == 3) {
                            this.iconView.setTag("LinearBlur");
                            this.iconView.setImageResource(R.drawable.linear);
                            if (((MainActivity) getActivity()).currentSeekTag == null) {
                                this.iconView.setColorFilter(this.defaultColor);
                            } else if (((MainActivity) getActivity()).currentSeekTag.equals("LinearBlur")) {
                                this.iconView.setColorFilter(this.selectedColor);
                            }
                        } else if (i == 4) {
                            this.iconView.setTag("MedianBlur");
                            this.iconView.setImageResource(R.drawable.median);
                            if (((MainActivity) getActivity()).currentSeekTag == null) {
                                this.iconView.setColorFilter(this.defaultColor);
                            } else if (((MainActivity) getActivity()).currentSeekTag.equals("MedianBlur")) {
                                this.iconView.setColorFilter(this.selectedColor);
                            }
                        }
                        // Icon selection goes through onClick, which is where blur modes are
                        // switched.
                        this.iconView.setOnClickListener(this);
                        this.upperContainer.addView(this.iconView);
                        i++;
                    }
                } else if (!((MainActivity) getActivity()).currentCategory.equals("strokeWidth") && !((MainActivity) getActivity()).currentCategory.equals("glow") && !((MainActivity) getActivity()).currentCategory.equals("colorOverlay")) {
                    if (((MainActivity) getActivity()).currentCategory.equals("effects")) {
                        // effects get no icon row and keep the default height
                    } else if (((MainActivity) getActivity()).currentCategory.equals("shapes")) {
                        // Shapes always reserve room for two thumbs, whatever seekbarCount is.
                        this.contentHeight = (int) ((this.panelHeight - (this.screenWidth / 10.0d)) - (this.thumbWidth * 2));
                        for (int i = 0; i < 3; i++) {
                            this.iconView = new ImageView(getActivity());
                            this.iconView.setColorFilter(this.defaultColor);
                            this.iconParams = new LinearLayout.LayoutParams(this.screenWidth / 10, this.screenWidth / 10);
                            // Three icons fill three tenths of the width, and each gets a sixth of
                            // the rest on either side. On 1080px: (1080 - 324) / 6 = 126, and 3 *
                            // (108 + 252) = 1080.
                            this.iconParams.setMargins((this.screenWidth - ((this.screenWidth * 3) / 10)) / 6, this.contentHeight / 4, (this.screenWidth - ((this.screenWidth * 3) / 10)) / 6, this.contentHeight / 4);
                            this.iconView.setLayoutParams(this.iconParams);
                            this.iconView.setId(i);
                            if (i == 0) {
                                this.iconView.setTag("shapeFragment");
                                this.iconView.setImageResource(R.drawable.shape);
                            } else if (i == 1) {
                                this.iconView.setTag(this.rotationPlusTag);
                                this.iconView.setImageResource(R.drawable.rotate_plus);
                            } else if (i == 2) {
                                this.iconView.setTag(this.rotationMinusTag);
                                this.iconView.setImageResource(R.drawable.rotate_minus);
                            }
                            this.iconView.setOnClickListener(this);
                            this.upperContainer.addView(this.iconView);
                        }
                    } else {
                        // Any other non-effects category gets half the panel height less the
                        // thumbs, and no icon row.
                        this.contentHeight = (int) ((this.panelHeight / 2.0d) - (this.seekbarCount * this.thumbWidth));
                    }
                } else {
                    // Swatches are screenWidth / 9 tall, so a ninth of the width is subtracted
                    // instead of a tenth.
                    this.contentHeight = (int) ((this.panelHeight - (this.screenWidth / 9.0d)) - (this.seekbarCount * this.thumbWidth));
                    for (int i = 0; i < this.swatchColors.length; i++) {
                        this.iconView = new ImageView(getActivity());
                        this.iconParams = new LinearLayout.LayoutParams(this.screenWidth / 9, this.screenWidth / 9);
                        this.splitParts = this.swatchColors[i].split(",");
                        // swatch ids start at 136 so the touch listener can map them back to swatchColors
                        this.iconView.setId(i + 136);
                        // mutate() gives this swatch its own drawable state, so setting its colour
                        // does not recolour other drawables loaded from round_image.
                        GradientDrawable bgShape = (GradientDrawable) getResources().getDrawable(R.drawable.round_image).mutate();
                        // The fields are in Color.argb order, so "255,233,76,86" becomes alpha
                        // 255, red 233, green 76, blue 86.
                        bgShape.setColor(Color.argb(Integer.parseInt(this.splitParts[0]), Integer.parseInt(this.splitParts[1]), Integer.parseInt(this.splitParts[2]), Integer.parseInt(this.splitParts[3])));
                        this.iconView.setBackgroundDrawable(bgShape);
                        this.iconParams.setMargins(this.screenWidth / 108, this.contentHeight / 4, this.screenWidth / 108, this.contentHeight / 4);
                        // A fresh listener per swatch; it resolves the colour from the view id
                        // when the touch ends.
                        this.iconView.setOnTouchListener(new ColorSwatchTouchListener());
                        this.iconView.setLayoutParams(this.iconParams);
                        this.upperContainer.addView(this.iconView);
                    }
                }
                // With no seekbars requested, the panel shows only the upper icons or swatches.
                if (this.seekbarCount != 0) {
                    // Builds seekbarCount rows when the category is not blur, or when blur is not
                    // ready and a two-value mode (not Gaussian or Median) is current. Otherwise
                    // the else branch builds exactly one row.
                    if (!((MainActivity) getActivity()).currentCategory.equals("blur") || (!((MainActivity) getActivity()).blurReady && ((MainActivity) getActivity()).currentSeekTag != null && !((MainActivity) getActivity()).currentSeekTag.equalsIgnoreCase("GaussianBlur") && !((MainActivity) getActivity()).currentSeekTag.equalsIgnoreCase("MedianBlur"))) {
                        for (int row = 0; row < this.seekbarCount; row++) {
                            this.spacerTop = new Space(getActivity());
                            // For single-value states the top spacer gets a quarter of
                            // contentHeight; otherwise it gets contentHeight / (2 * seekbarCount).
                            // With contentHeight 178 and three rows that is 29px instead of 44px.
                            if (((MainActivity) getActivity()).blurReady || ((MainActivity) getActivity()).currentSeekTag == null || ((MainActivity) getActivity()).currentSeekTag.equalsIgnoreCase("GaussianBlur") || ((MainActivity) getActivity()).currentSeekTag.equalsIgnoreCase("MedianBlur")) {
                                this.spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.contentHeight / 4);
                            } else {
                                this.spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.contentHeight / (this.seekbarCount * 2));
                            }
                            this.spacerTop.setLayoutParams(this.spacerParams);
                            this.seekbarContainer.addView(this.spacerTop);
                            this.seekbar = new CustomSeekbar(getActivity());
                            // Progress runs from 0 to 100, the range stored values and callbacks
                            // use.
                            this.seekbar.setMax(100);
                            this.seekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
                            this.seekbar.setThumbOffset(1);
                            this.seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
                            this.seekbar.setVisibility(View.VISIBLE);
                            this.label = new TextView(getActivity());
                            this.label.setTypeface(this.typeface);
                            this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
                            this.label.setTextColor(this.defaultColor);
                            this.label.setLayoutParams(this.labelParams);
                            // seekbarRows is created empty above, so get(row) below always refers
                            // to the row just added.
                            this.seekbarRows.add(new SeekbarRow(getActivity()));
                            // labels must have at least seekbarCount entries; a shorter array
                            // throws and ends the build through the outer catch.
                            this.seekbar.setSeekbarName(((MainActivity) getActivity()).labels[row]);
                            this.label.setText(((MainActivity) getActivity()).labels[row]);
                            // Only the first two rows receive saved or default values; further
                            // rows keep the seekbar's initial progress.
                            if (row < 2) {
                                // -1000 marks "no saved value": the default from values is used
                                // instead and Gaussian is marked as the clicked icon.
                                if (((MainActivity) getActivity()).seekValues[row] != -1000) {
                                    this.seekbar.setProgress(((MainActivity) getActivity()).seekValues[row]);
                                    this.seekbar.setSeekbarValue(((MainActivity) getActivity()).seekValues[row]);
                                    if (((MainActivity) getActivity()).currentCategory.equals("blur")) {
                                        this.seekbarRows.get(row).setIconClickedDefault(((MainActivity) getActivity()).currentSeekTag);
                                    }
                                } else {
                                    this.seekbar.setProgress(((MainActivity) getActivity()).values[row]);
                                    this.seekbar.setSeekbarValue(((MainActivity) getActivity()).values[row]);
                                    this.seekbarRows.get(row).setIconClickedDefault("GaussianBlur");
                                }
                            }
                            // seekbar ids start at 8745 so the row index can be recovered from the id
                            this.seekbar.setId(row + 8745);
                            this.seekbarRows.get(row).setSeekbar(this.seekbar);
                            this.seekbarRows.get(row).setIconName(this.label);
                            // Listening here routes drags to onProgressChanged and
                            // onStopTrackingTouch, which use the id set above.
                            this.seekbar.setOnSeekBarChangeListener(this);
                            this.seekbar.setLayoutParams(this.seekbarParams);
                            this.spacerMiddle = new Space(getActivity());
                            this.spacerMiddle.setLayoutParams(this.spacerSmallParams);
                            this.seekbarRows.get(row).addView(this.spacerMiddle);
                            this.seekbarRows.get(row).addView(this.label);
                            this.seekbarRows.get(row).addView(this.seekbar);
                            this.spacerMiddle = new Space(getActivity());
                            this.spacerMiddle.setLayoutParams(this.spacerSmallParams);
                            this.seekbarRows.get(row).addView(this.spacerMiddle);
                            this.spacerBottom = new Space(getActivity());
                            this.spacerBottom.setLayoutParams(this.spacerLargeParams);
                            this.seekbarRows.get(row).addView(this.spacerBottom);
                            // Each row adds three children to seekbarContainer in order: top
                            // spacer, the row, trailing spacer.
                            this.seekbarContainer.addView(this.seekbarRows.get(row));
                            this.spacerTop = new Space(getActivity());
                            // The trailing spacer always uses contentHeight / (2 * seekbarCount),
                            // whichever top spacer height was chosen.
                            this.spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.contentHeight / (this.seekbarCount * 2));
                            this.spacerTop.setLayoutParams(this.spacerParams);
                            this.seekbarContainer.addView(this.spacerTop);
                        }
                    } else {
                        // Single-value blur modes (Gaussian, Median, or none chosen yet) and a
                        // ready blur show one seekbar whatever paramCount says.
                        this.seekbarCount = 1;
                        // Same row construction as the loop above, limited to one row.
                        for (int row = 0; row < this.seekbarCount; row++) {
                            this.spacerTop = new Space(getActivity());
                            // This branch is only entered when this test holds, so the top spacer
                            // here is a quarter of contentHeight.
                            if (((MainActivity) getActivity()).blurReady || ((MainActivity) getActivity()).currentSeekTag == null || ((MainActivity) getActivity()).currentSeekTag.equalsIgnoreCase("GaussianBlur") || ((MainActivity) getActivity()).currentSeekTag.equalsIgnoreCase("MedianBlur")) {
                                this.spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.contentHeight / 4);
                            } else {
                                this.spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.contentHeight / (this.seekbarCount * 2));
                            }
                            this.spacerTop.setLayoutParams(this.spacerParams);
                            this.seekbarContainer.addView(this.spacerTop);
                            this.seekbar = new CustomSeekbar(getActivity());
                            this.seekbar.setMax(100);
                            this.seekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
                            this.seekbar.setThumbOffset(1);
                            this.seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
                            this.seekbar.setVisibility(View.VISIBLE);
                            this.label = new TextView(getActivity());
                            this.label.setTypeface(this.typeface);
                            this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
                            this.label.setTextColor(this.defaultColor);
                            this.label.setLayoutParams(this.labelParams);
                            this.seekbarRows.add(new SeekbarRow(getActivity()));
                            this.seekbar.setSeekbarName(((MainActivity) getActivity()).labels[row]);
                            this.label.setText(((MainActivity) getActivity()).labels[row]);
                            if (row < 2) {
                                if (((MainActivity) getActivity()).seekValues[row] != -1000) {
                                    this.seekbar.setProgress(((MainActivity) getActivity()).seekValues[row]);
                                    this.seekbar.setSeekbarValue(((MainActivity) getActivity()).seekValues[row]);
                                    if (((MainActivity) getActivity()).currentCategory.equals("blur")) {
                                        this.seekbarRows.get(row).setIconClickedDefault(((MainActivity) getActivity()).currentSeekTag);
                                    }
                                } else {
                                    this.seekbar.setProgress(((MainActivity) getActivity()).values[row]);
                                    this.seekbar.setSeekbarValue(((MainActivity) getActivity()).values[row]);
                                    this.seekbarRows.get(row).setIconClickedDefault("GaussianBlur");
                                }
                            }
                            this.seekbar.setId(row + 8745);
                            this.seekbarRows.get(row).setSeekbar(this.seekbar);
                            this.seekbarRows.get(row).setIconName(this.label);
                            this.seekbar.setOnSeekBarChangeListener(this);
                            this.seekbar.setLayoutParams(this.seekbarParams);
                            this.spacerMiddle = new Space(getActivity());
                            this.spacerMiddle.setLayoutParams(this.spacerSmallParams);
                            this.seekbarRows.get(row).addView(this.spacerMiddle);
                            this.seekbarRows.get(row).addView(this.label);
                            this.seekbarRows.get(row).addView(this.seekbar);
                            this.spacerMiddle = new Space(getActivity());
                            this.spacerMiddle.setLayoutParams(this.spacerSmallParams);
                            this.seekbarRows.get(row).addView(this.spacerMiddle);
                            this.spacerBottom = new Space(getActivity());
                            this.spacerBottom.setLayoutParams(this.spacerLargeParams);
                            this.seekbarRows.get(row).addView(this.spacerBottom);
                            this.seekbarContainer.addView(this.seekbarRows.get(row));
                            this.spacerTop = new Space(getActivity());
                            this.spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.contentHeight / (this.seekbarCount * 2));
                            this.spacerTop.setLayoutParams(this.spacerParams);
                            this.seekbarContainer.addView(this.spacerTop);
                        }
                    }
                }
                // The 120ms slide-in plays on the seekbar container; its listener clears blurReady
                // when it ends.
                Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
                slideIn.setDuration(120);
                slideIn.setAnimationListener(new SlideInAnimationListener());
                if (this.seekbarContainer != null) {
                    this.seekbarContainer.startAnimation(slideIn);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the first row's stored value and visible progress together. A programmatic setProgress
     * reaches onProgressChanged with fromUser false, so no callback is sent. Without rows the
     * index error is swallowed.
     */
    void setFirstSeekbarValue(int value) {
        if (this.seekbarRows != null) {
            try {
                this.seekbarRows.get(0).getSeekbar().setSeekbarValue(value);
                this.seekbarRows.get(0).getSeekbar().setProgress(value);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Turns a two-row layout back into one row for the single-value blur modes; it does nothing
     * unless exactly two rows exist.
     */
    void removeSecondSeekbar() {
        if (this.seekbarRows.size() == 2 && this.seekbarContainer != null) {
            // The seekbar and label are detached from the row before the row is removed, so they
            // hold no parent.
            this.seekbarRows.get(1).removeView(this.seekbarRows.get(1).getSeekbar());
            this.seekbarRows.get(1).removeView(this.seekbarRows.get(1).getIconName());
            // The children at fixed positions 4 to 7 are removed around the row, so these steps
            // depend on the child order built by onActivityCreated and addSecondSeekbar. Each
            // removal shifts later children down by one.
            this.seekbarContainer.removeView(this.seekbarContainer.getChildAt(7));
            this.seekbarContainer.removeView(this.seekbarRows.get(1));
            if (this.seekbarContainer.getChildAt(7) != null) {
                this.seekbarContainer.removeView(this.seekbarContainer.getChildAt(7));
            }
            if (this.seekbarContainer.getChildAt(6) != null) {
                this.seekbarContainer.removeViewAt(6);
            }
            // The row list is trimmed to match, so seekbar id 8746 no longer resolves to a row.
            this.seekbarRows.remove(1);
            this.seekbarContainer.removeView(this.seekbarContainer.getChildAt(5));
            this.seekbarContainer.removeView(this.seekbarContainer.getChildAt(4));
            this.spacerTop = new Space(getActivity());
            // A half-contentHeight spacer is appended to pad the container after the second row is
            // gone.
            this.spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.contentHeight / 2);
            this.spacerTop.setLayoutParams(this.spacerParams);
            this.seekbarContainer.addView(this.spacerTop);
            Log.i("Seekbar", "gaussian  " + this.seekbarContainer.getChildCount());
        }
    }

    /**
     * Adds the second row for two-value blur modes; it does nothing when two rows already exist or
     * the fragment is detached.
     */
    void addSecondSeekbar() {
        if (getActivity() != null && this.seekbarRows.size() != 2) {
            this.seekbarRows.add(new SeekbarRow(getActivity()));
            Log.i("Seekbar", "start add missing seekbar   " + this.seekbarContainer.getChildCount() + "   x0   value start  " + this.contentHeight);
            // Setting the count to 2 makes the trailing spacer below contentHeight / 4.
            this.seekbarCount = 2;
            this.seekbar = new CustomSeekbar(getActivity());
            this.seekbar.setMax(100);
            this.seekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
            this.seekbar.setThumbOffset(1);
            this.seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
            this.seekbar.setVisibility(View.VISIBLE);
            this.label = new TextView(getActivity());
            this.label.setTypeface(this.typeface);
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            this.label.setTextColor(this.defaultColor);
            this.label.setLayoutParams(this.labelParams);
            this.seekbar.setSeekbarName(((MainActivity) getActivity()).labels[1]);
            this.label.setText(((MainActivity) getActivity()).labels[1]);
            // With no saved value the progress is left at its default; the callers then set it
            // from the chosen mode's value array.
            if (((MainActivity) getActivity()).seekValues[1] != -1000) {
                this.seekbar.setProgress(((MainActivity) getActivity()).seekValues[1]);
                this.seekbar.setSeekbarValue(((MainActivity) getActivity()).seekValues[1]);
            }
            // Id 8746 maps back to index 1 in seekbarRows.
            this.seekbar.setId(1 + 8745);
            this.seekbarRows.get(1).setSeekbar(this.seekbar);
            this.seekbarRows.get(1).setIconName(this.label);
            this.seekbar.setOnSeekBarChangeListener(this);
            this.seekbar.setLayoutParams(this.seekbarParams);
            this.spacerMiddle = new Space(getActivity());
            this.spacerMiddle.setLayoutParams(this.spacerSmallParams);
            // This row gets only the two 5-weight spacers and no 14-weight spacer, so its seekbar
            // takes 63 of 96 weight units.
            this.seekbarRows.get(1).addView(this.spacerMiddle);
            this.seekbarRows.get(1).addView(this.label);
            this.seekbarRows.get(1).addView(this.seekbar);
            this.spacerMiddle = new Space(getActivity());
            this.spacerMiddle.setLayoutParams(this.spacerSmallParams);
            this.seekbarRows.get(1).addView(this.spacerMiddle);
            this.seekbarContainer.addView(this.seekbarRows.get(1));
            // A trailing spacer is added only when the container has no child at index 6 after the
            // row was appended.
            if (this.seekbarContainer.getChildAt(6) == null) {
                this.spacerTop = new Space(getActivity());
                this.spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.contentHeight / (this.seekbarCount * 2));
                this.spacerTop.setLayoutParams(this.spacerParams);
                this.seekbarContainer.addView(this.spacerTop);
            }
        }
    }

    /**
     * Only drags by the user are reported; progress set from code is ignored here.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            try {
                // The id offset gives the row, e.g. seekbar 8746 is row 1. The row's stored value
                // is updated before the callback so both stay in step. An id without a row throws
                // and is swallowed.
                this.seekbarRows.get(seekBar.getId() - 8745).getSeekbar().setSeekbarValue(progress);
                this.callback.onSeekbarEvent("onProgressChanged", this.seekbarRows.get(seekBar.getId() - 8745).getSeekbar().getSeekbarName(), progress);
            } catch (Exception e) {
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Reports the bar's progress, which is also what it shows after a programmatic setProgress.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // Sends the final position once the user lifts off, named after the seekbar so the
            // host can tell the rows apart.
            this.callback.onSeekbarEvent("onStopTrack", this.seekbarRows.get(seekBar.getId() - 8745).getSeekbar().getSeekbarName(), seekBar.getProgress());
        } catch (Exception e) {
        }
    }

    public void onDestroy() {
        // Releases fragment resources before the framework tears down the fragment.
        releaseResources();
        super.onDestroy();
    }

    /**
     * ACTION_DOWN tints the icon and ACTION_UP restores it and applies the effect.
     * Returning true consumes every event, so a click listener on the same view would not fire.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) v).setColorFilter(this.selectedColor);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) v).setColorFilter(this.defaultColor);
            // The mode branches match onClick, except that there is no taskReady check and the
            // other icons' tints are not reset.
            if (v.getTag().toString().equalsIgnoreCase("RadialBlur")) {
                this.seekbarRows.get(0).getSeekbar().setProgress(((MainActivity) getActivity()).radialValues[0]);
                // Two-value modes make sure the second row exists before setting its progress and
                // reporting both stored values.
                addSecondSeekbar();
                if (this.seekbarRows.get(1).getSeekbar() != null) {
                    this.seekbarRows.get(1).getSeekbar().setProgress(((MainActivity) getActivity()).radialValues[1]);
                }
                this.callback.onEffectChanged(v.getTag().toString(), ((MainActivity) getActivity()).radialValues[0], ((MainActivity) getActivity()).radialValues[1]);
            } else if (v.getTag().toString().equalsIgnoreCase("LinearBlur")) {
                this.seekbarRows.get(0).getSeekbar().setProgress(((MainActivity) getActivity()).linearValues[0]);
                addSecondSeekbar();
                if (this.seekbarRows.get(1).getSeekbar() != null) {
                    this.seekbarRows.get(1).getSeekbar().setProgress(((MainActivity) getActivity()).linearValues[1]);
                }
                this.callback.onEffectChanged(v.getTag().toString(), ((MainActivity) getActivity()).linearValues[0], ((MainActivity) getActivity()).linearValues[1]);
            } else if (v.getTag().toString().equalsIgnoreCase("ZoomBlur")) {
                this.seekbarRows.get(0).getSeekbar().setProgress(((MainActivity) getActivity()).zoomValues[0]);
                addSecondSeekbar();
                if (this.seekbarRows.get(1).getSeekbar() != null) {
                    this.seekbarRows.get(1).getSeekbar().setProgress(((MainActivity) getActivity()).zoomValues[1]);
                }
                this.callback.onEffectChanged(v.getTag().toString(), ((MainActivity) getActivity()).zoomValues[0], ((MainActivity) getActivity()).zoomValues[1]);
            } else if (v.getTag().toString().equalsIgnoreCase("MedianBlur")) {
                // Median removes the second row's views and the row itself. If a child exists at
                // index 5, that child is removed, then whatever has shifted to index 6.
                this.seekbarRows.get(0).getSeekbar().setProgress(((MainActivity) getActivity()).medianValues[0]);
                if (this.seekbarRows.size() == 2) {
                    Log.i("Seekbar", "medianblur  " + this.seekbarContainer.getChildCount());
                    this.seekbarRows.get(1).removeView(this.seekbarRows.get(1).getSeekbar());
                    this.seekbarRows.get(1).removeView(this.seekbarRows.get(1).getIconName());
                    this.seekbarContainer.removeView(this.seekbarRows.get(1));
                    this.seekbarRows.remove(1);
                    if (this.seekbarContainer.getChildAt(5) != null) {
                        this.seekbarContainer.removeView(this.seekbarContainer.getChildAt(5));
                        this.seekbarContainer.removeView(this.seekbarContainer.getChildAt(6));
                        Log.i("Seekbar", "medianblur  inside  " + this.seekbarContainer.getChildCount());
                    }
                }
                // Median still reports both entries of its value array, although only one seekbar
                // stays visible.
                this.callback.onEffectChanged(v.getTag().toString(), ((MainActivity) getActivity()).medianValues[0], ((MainActivity) getActivity()).medianValues[1]);
            } else if (v.getTag().toString().equalsIgnoreCase("GaussianBlur")) {
                // Gaussian repeats the removal steps of removeSecondSeekbar inline.
                this.seekbarRows.get(0).getSeekbar().setProgress(((MainActivity) getActivity()).gaussianValues[0]);
                if (this.seekbarRows.size() == 2) {
                    this.seekbarRows.get(1).removeView(this.seekbarRows.get(1).getSeekbar());
                    this.seekbarRows.get(1).removeView(this.seekbarRows.get(1).getIconName());
                    this.seekbarContainer.removeView(this.seekbarContainer.getChildAt(7));
                    this.seekbarContainer.removeView(this.seekbarRows.get(1));
                    if (this.seekbarContainer.getChildAt(7) != null) {
                        this.seekbarContainer.removeView(this.seekbarContainer.getChildAt(7));
                    }
                    if (this.seekbarContainer.getChildAt(6) != null) {
                        this.seekbarContainer.removeViewAt(6);
                    }
                    this.seekbarRows.remove(1);
                    this.seekbarContainer.removeView(this.seekbarContainer.getChildAt(5));
                    this.seekbarContainer.removeView(this.seekbarContainer.getChildAt(4));
                    this.spacerTop = new Space(getActivity());
                    this.spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.contentHeight / 2);
                    this.spacerTop.setLayoutParams(this.spacerParams);
                    this.seekbarContainer.addView(this.spacerTop);
                    Log.i("Seekbar", "gaussian  " + this.seekbarContainer.getChildCount());
                }
                this.callback.onEffectChanged(v.getTag().toString(), ((MainActivity) getActivity()).gaussianValues[0], ((MainActivity) getActivity()).gaussianValues[1]);
            }
        }
        // Every event is consumed, including moves and cancels that match no branch.
        return true;
    }

    /**
     * Effects icons are ignored; blur icons switch modes only when MainActivity.taskReady is true;
     * shape icons are forwarded by tag.
     */
    public void onClick(View v) {
        if (getActivity() != null && !((MainActivity) getActivity()).currentCategory.equals("effects")) {
            if (((MainActivity) getActivity()).currentCategory.equals("blur")) {
                if (((MainActivity) getActivity()).taskReady) {
                    // Every icon's filter is cleared and only the clicked icon is tinted, so
                    // unselected blur icons show untinted afterwards.
                    for (int i = 0; i < this.upperContainer.getChildCount(); i++) {
                        ((ImageView) this.upperContainer.getChildAt(i)).setColorFilter(null);
                    }
                    ((ImageView) v).setColorFilter(this.selectedColor);
                    // Two-value modes load the first value into row 0, add row 1 if missing, load
                    // the second value into it and report the pair.
                    if (v.getTag().toString().equalsIgnoreCase("RadialBlur")) {
                        this.seekbarRows.get(0).getSeekbar().setProgress(((MainActivity) getActivity()).radialValues[0]);
                        addSecondSeekbar();
                        if (this.seekbarRows.get(1).getSeekbar() != null) {
                            this.seekbarRows.get(1).getSeekbar().setProgress(((MainActivity) getActivity()).radialValues[1]);
                        }
                        this.callback.onEffectChanged(v.getTag().toString(), ((MainActivity) getActivity()).radialValues[0], ((MainActivity) getActivity()).radialValues[1]);
                    } else if (v.getTag().toString().equalsIgnoreCase("LinearBlur")) {
                        this.seekbarRows.get(0).getSeekbar().setProgress(((MainActivity) getActivity()).linearValues[0]);
                        addSecondSeekbar();
                        if (this.seekbarRows.get(1).getSeekbar() != null) {
                            this.seekbarRows.get(1).getSeekbar().setProgress(((MainActivity) getActivity()).linearValues[1]);
                        }
                        this.callback.onEffectChanged(v.getTag().toString(), ((MainActivity) getActivity()).linearValues[0], ((MainActivity) getActivity()).linearValues[1]);
                    } else if (v.getTag().toString().equalsIgnoreCase("ZoomBlur")) {
                        this.seekbarRows.get(0).getSeekbar().setProgress(((MainActivity) getActivity()).zoomValues[0]);
                        addSecondSeekbar();
                        if (this.seekbarRows.get(1).getSeekbar() != null) {
                            this.seekbarRows.get(1).getSeekbar().setProgress(((MainActivity) getActivity()).zoomValues[1]);
                        }
                        this.callback.onEffectChanged(v.getTag().toString(), ((MainActivity) getActivity()).zoomValues[0], ((MainActivity) getActivity()).zoomValues[1]);
                    } else if (v.getTag().toString().equalsIgnoreCase("MedianBlur")) {
                        this.seekbarRows.get(0).getSeekbar().setProgress(((MainActivity) getActivity()).medianValues[0]);
                        removeSecondSeekbar();
                        this.callback.onEffectChanged(v.getTag().toString(), ((MainActivity) getActivity()).medianValues[0], ((MainActivity) getActivity()).medianValues[1]);
                    } else if (v.getTag().toString().equalsIgnoreCase("GaussianBlur")) {
                        this.seekbarRows.get(0).getSeekbar().setProgress(((MainActivity) getActivity()).gaussianValues[0]);
                        removeSecondSeekbar();
                        this.callback.onEffectChanged(v.getTag().toString(), ((MainActivity) getActivity()).gaussianValues[0], ((MainActivity) getActivity()).gaussianValues[1]);
                    }
                }
            } else if (((MainActivity) getActivity()).currentCategory.equals("shapes")) {
                // Receives shapeFragment, rotationPlus or rotationMinus from the three shape
                // icons.
                this.callback.onShapeSelected(v.getTag().toString());
            }
        }
    }

    /**
     * Maps a swatch back to its colour through the view id set in onActivityCreated.
     */
    class ColorSwatchTouchListener implements View.OnTouchListener {
        ColorSwatchTouchListener() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP selects a colour. Returning true consumes the whole gesture.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The id minus 136 gives the index, e.g. id 140 is index 4 and sends "255,0,0,0".
                SeekbarFragment.this.callback.onColorSelected(SeekbarFragment.this.swatchColors[v.getId() - 136]);
            }
            return true;
        }
    }
}
