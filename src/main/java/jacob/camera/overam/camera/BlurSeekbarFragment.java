/*
 * Builds a bottom control panel for the camera screen, with a top row and slider rows that depend
 * on CameraActivity's selectedTool: four blur-type icons, three shape icons, a row of colour
 * swatches, or no icons. onAttach captures the host as a SeekbarCallback, onCreateView inflates
 * the layout, and onActivityCreated reads the host's screen width, slider count, names and saved
 * values to size and append every view before sliding the panel in. User input flows back out
 * through the callback: slider moves become onSeekbarAdjusted, icon taps become onEffectAdjusted
 * or onShapeSelected, and swatch releases become onColorSelected. The seekbarRows list and the
 * child order of seekbarContainer are shared state that addSecondSeekbar and removeSecondSeekbar
 * grow and shrink between one and two slider rows.
 */
package jacob.camera.overam.camera;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Space;
import android.widget.TextView;

import java.util.LinkedList;

import com.camera.focus.blurss.R;

import jacob.camera.editor.activity.CustomSeekbar;
import jacob.camera.editor.activity.SeekbarRow;

/**
 * The fragment is its own click, touch and seek-bar listener, so one set of handlers serves every
 * icon and slider it creates; handlers tell views apart by tag or by the numeric ids assigned
 * during setup.
 */
@SuppressLint("NewApi")
public class BlurSeekbarFragment extends Fragment implements OnClickListener,OnTouchListener,OnSeekBarChangeListener
{
    /**
     * Contract the host activity must meet; onAttach casts the activity to it and refuses any host
     * that does not implement it.
     */
    public interface SeekbarCallback
    {
        /**
         * Sent after a blur icon is chosen, with the icon tag and the first two stored values of
         * that blur's array from CameraActivity.
         */
        void onEffectAdjusted(String tag, int progress1, int progress2);
        /**
         * tag is "onProgressChanged" for live user drags or "onStopTrack" when the finger lifts;
         * seekbarName is the name set on the CustomSeekbar and seekbarValue its 0 to 100 progress.
         */
        void onSeekbarAdjusted(String tag, String seekbarName, int seekbarValue);
        /**
         * Receives one swatchColors entry unchanged, as a comma-separated alpha, red, green, blue
         * string.
         */
        void onColorSelected(String colorCode);
        /**
         * Receives the tag of the tapped shape-row icon: "shapeFragment", "rotationPlus" or
         * "rotationMinus".
         */
        void onShapeSelected(String shapeTag);
    };

    View 				rootView;
    LinearLayout.LayoutParams spaceParams,smallSpaceParams,tailSpaceParams;
    LinearLayout.LayoutParams labelParams;
    LinearLayout.LayoutParams iconParams;
    LinearLayout.LayoutParams seekbarParams;
    LinearLayout upperContainer,seekbarContainer;
    /**
     * screenWidth is copied from the host and drives every pixel size below; labelTextSize is
     * applied in dip to each slider label.
     */
    int screenWidth,slotCount=11,labelTextSize=13;
    /**
     * seekbarCount starts as the host's count, is forced to 1 for the single-slider blur cases,
     * and is set to 2 when addSecondSeekbar runs.
     */
    int selectedIndex=0,seekbarCount;
    /**
     * Panel height in pixels, computed in onActivityCreated; spaceHeight is what remains after the
     * icon row and slider thumbs, and it is handed out as vertical padding.
     */
    double panelHeight;
    int smallGap,iconSizeLarge,tinyGap,thumbWidth,spaceHeight;
    BitmapFactory.Options decodeOptions;
    Space topSpace, middleSpace, bottomSpace;
    TextView label;
    ImageView iconView;

    Typeface typeface;
    SeekbarCallback callback;
    CustomSeekbar currentSeekbar;
    String selectedEffect="no effect";
    String keyOne="1",keyTwo="2",keyThree="3",keyFour="4",keyFive="5",keySix="6",keySeven="7",keyEight="8",keyNine="9",keyTen="10";
    String keyNineteen="19",keyTwenty="20",keyTwentyOne="21",keyTwentyTwo="22",keyTwentyThree="23",keyTwentyFour="24",keyTwentyFive="25",keyTwentySix="26",keyTwentySeven="27",keyTwentyEight="28",keyTwentyNine="29",keyThirty="30",keyThirtyOne="31";
    String rotatePlusTag="rotationPlus", rotateMinusTag="rotationMinus";

    /**
     * activeColor here is only a starting value; onCreateView replaces it with the SelectedColor
     * resource before any icon is tinted.
     */
    int inactiveColor=Color.argb(255, 110, 110, 110),activeColor=Color.parseColor("#e91e63"), darkColor=Color.argb(255,36, 41, 45);
    /**
     * One SeekbarRow per visible slider, in display order; index 0 is always the first slider,
     * index 1 exists only while two sliders are shown, and a slider id minus 8745 gives its index
     * in this list.
     */
    LinkedList<SeekbarRow> seekbarRows;

    String[] colorParts;
    /**
     * Each entry is "alpha,red,green,blue" in 0 to 255; the swatch built from entry i gets id
     * i+136 so ColorTouchListener can map the view back to the same string, e.g. entry 4,
     * "255,0,0,0", becomes an opaque Color.argb(255,0,0,0) swatch with id 140.
     */
    public String[] swatchColors={"255,255,255,255","255,159,159,159","255,109,109,109","255,51,51,51","255,0,0,0","255,247,169,176","255,233,76,86"
            ,"255,239,0,24","255,174,9,31","255,94,0,10","255,236,212,182","255,241,171,91","255,246,131,30","255,180,70,27","255,105,45,12",
            "255,249,244,182","255,248,233,127"
            ,"255,255,255,44","255,187,181,31","255,96,97,17","255,196,226,171"
            ,"255,118,191,137","255,28,152,58","255,18,98,38",
            "255,12,64,34","255,166,199,248","255,113,170,208","255,49,136,200"
            ,"255,13,68,132",
            "255,6,31,75","255,252,153,252","255,204,102,204","255,204,51,204","255,152,51,152",
            "255,102,0,102"
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The panel's view tree is inflated with no parent; all dynamic views are added later in
        // onActivityCreated, once the host activity's fields can be read.
        rootView = inflater.inflate(R.layout.seekbar_layout, null);
        activeColor=getResources().getColor(R.color.SelectedColor);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any failure during setup, such as a host that is not CameraActivity, a missing array
        // entry or a malformed swatch string, is caught and printed, leaving the panel partly
        // built.
        try
        {
            // Every read below goes through CameraActivity's public fields, so the host must have
            // filled screenWidth, seekbarCount, selectedTool, seekbarNames and the value arrays
            // before this fragment is added.
            if(getActivity()!=null)
            {

                screenWidth     = ((CameraActivity)getActivity()).screenWidth;
                upperContainer  = (LinearLayout)rootView.findViewById(R.id.upperContainerOveramSeekbar);
                seekbarContainer= (LinearLayout)rootView.findViewById(R.id.overamSeekbarContainer);
                seekbarContainer.setBackgroundResource(R.drawable.linear_bg);
                typeface        = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Regular.ttf");
                // Example for screenWidth 1080: smallGap 22, iconSizeLarge 135 and tinyGap 10, all
                // by integer division.
                smallGap        =(screenWidth/48);
                iconSizeLarge   = (screenWidth/8);
                tinyGap         =(screenWidth/99);
                // Weights split each slider row horizontally: label 23 parts, slider 63, a 5-part
                // gap on each side and a 14-part tail, 110 in all; the zero widths let the weights
                // decide, and the tail also has zero height.
                seekbarParams   = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,63.0f);
                labelParams     = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,23.0f);
                smallSpaceParams= new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,5.0f);
                tailSpaceParams = new LinearLayout.LayoutParams(0,0,14.0f);
                seekbarRows     = new LinkedList<SeekbarRow>();
                decodeOptions   = new BitmapFactory.Options();
                decodeOptions.inMutable=true;
                seekbarCount    = ((CameraActivity) getActivity()).seekbarCount;
                // Height is two eleventh-widths, plus 3/98 of the width by integer division, plus
                // 45 dp; for width 1080 at density 3 that is 196.36 + 33 + 135 = 364.36 pixels.
                panelHeight     = (screenWidth/11.0)*2+((screenWidth*3)/98)+(getResources().getDisplayMetrics().density * 45f);

                // The thumb size used for spacing is the thumb drawable's intrinsic width but
                // never less than 13 dp; at density 3 a 30-pixel drawable gives thumbWidth 39,
                // while a 48-pixel one gives 48.
                if((getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth()) > (getResources().getDisplayMetrics().density * 13f))
                {
                    thumbWidth=getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth();
                }
                else
                {
                    thumbWidth=(int)(getResources().getDisplayMetrics().density * 13f);
                }

                // Blur tool: four icons, each a tenth of the width. With width 1080, panel 364.36,
                // two sliders and thumb 39, spaceHeight = (int)(364.36 - 108 - 78) = 178.
                // seekbarCount here is still the host's value, before it may be forced to 1
                // further down.
                if(((CameraActivity) getActivity()).selectedTool.equals("blur"))
                {
                    spaceHeight=(int)(panelHeight-(screenWidth/10.0)-(seekbarCount* thumbWidth));

                    for(int i=0;i<4;i++)
                    {
                        iconView=new ImageView(getActivity());

                        iconParams  = new LinearLayout.LayoutParams(screenWidth/10, screenWidth/10);
                        // The side margin (width minus four icon widths) / 8 splits the leftover
                        // evenly, one margin on each side of each icon: for 1080, (1080 - 432) / 8
                        // = 81, and 4*108 + 8*81 = 1080 exactly. Top and bottom margins take a
                        // quarter of spaceHeight each, e.g. 178 / 4 = 44.
                        iconParams.setMargins((screenWidth-((4*screenWidth)/10))/8, spaceHeight/4, (screenWidth-((4*screenWidth)/10))/8, spaceHeight/4);
                        iconView.setLayoutParams(iconParams);

                        // Ids 0 to 3 follow icon order.
                        iconView.setId(i);

                        // With no selectedBlur yet, only the Gaussian icon gets activeColor and
                        // the other three get inactiveColor; once a blur has been chosen, only the
                        // icon whose tag equals it is tinted and the rest keep their drawable's
                        // own colours.
                        if(i==0)
                        {
                            iconView.setTag("GaussianBlur");
                            iconView.setImageResource(R.drawable.gaussian);
                            if(((CameraActivity) getActivity()).selectedBlur==null)
                            {
                                iconView.setColorFilter(activeColor);
                            }
                            else
                            {
                                if(((CameraActivity) getActivity()).selectedBlur.equals("GaussianBlur"))
                                {
                                    iconView.setColorFilter(activeColor);
                                }
                            }
                        }
                        else if(i==1)
                        {
                            iconView.setTag("ZoomBlur");
                            iconView.setImageResource(R.drawable.zoom);
                            if(((CameraActivity) getActivity()).selectedBlur==null)
                            {
                                iconView.setColorFilter(inactiveColor);
                            }
                            else
                            {
                                if(((CameraActivity) getActivity()).selectedBlur.equals("ZoomBlur"))
                                {
                                    iconView.setColorFilter(activeColor);
                                }
                            }
                        }
                        else if(i==2)
                        {
                            iconView.setTag("RadialBlur");
                            iconView.setImageResource(R.drawable.radial);
                            if(((CameraActivity) getActivity()).selectedBlur==null)
                            {
                                iconView.setColorFilter(inactiveColor);
                            }
                            else
                            {
                                if(((CameraActivity) getActivity()).selectedBlur.equals("RadialBlur"))
                                {
                                    iconView.setColorFilter(activeColor);
                                }
                            }
                        }
                        else if(i==3)
                        {
                            iconView.setTag("LinearBlur");
                            iconView.setImageResource(R.drawable.linear);
                            if(((CameraActivity) getActivity()).selectedBlur==null)
                            {
                                iconView.setColorFilter(inactiveColor);
                            }
                            else
                            {
                                if(((CameraActivity) getActivity()).selectedBlur.equals("LinearBlur"))
                                {
                                    iconView.setColorFilter(activeColor);
                                }
                            }
                        }

                        iconView.setOnClickListener(this);

                        upperContainer.addView(iconView);
                    }
                }
                else if(((CameraActivity) getActivity()).selectedTool.equals("strokeWidth") || ((CameraActivity) getActivity()).selectedTool.equals("glow") || ((CameraActivity) getActivity()).selectedTool.equals("colorOverlay"))
                {
                    spaceHeight=(int)(panelHeight-(screenWidth/9.0)-(seekbarCount* thumbWidth));

                    for(int i=0;i<swatchColors.length;i++)
                    {
                        iconView=new ImageView(getActivity());
                        iconParams=new LinearLayout.LayoutParams(screenWidth/9, screenWidth/9);
                        colorParts=swatchColors[i].split(",");
                        iconView.setId(i+136);

                        // mutate gives this swatch its own drawable state, so setColor does not
                        // recolour the other circles loaded from the same resource.
                        GradientDrawable drawable = (GradientDrawable)getResources().getDrawable(R.drawable.round_image).mutate();
                        // Integer.parseInt on each of the four parts; a malformed entry throws and
                        // ends setup in the outer catch.
                        drawable.setColor(Color.argb(Integer.parseInt(colorParts[0]), Integer.parseInt(colorParts[1]), Integer.parseInt(colorParts[2]), Integer.parseInt(colorParts[3]) ));
                        iconView.setBackgroundDrawable(drawable);

                        iconParams.setMargins(screenWidth/108, spaceHeight/4, screenWidth/108, spaceHeight/4);

                        // Swatches use a touch listener rather than the fragment's click listener;
                        // each gets its own ColorTouchListener that reports on finger release.
                        iconView.setOnTouchListener(new ColorTouchListener() );
                        iconView.setLayoutParams(iconParams);
                        upperContainer.addView(iconView);
                    }
                }
                else if(((CameraActivity) getActivity()).selectedTool.equals("shapes"))
                {
                    // Shapes tool: three icons, and spaceHeight reserves two thumbs whatever
                    // seekbarCount is. Side margins are (width minus three icon widths) / 6: for
                    // 1080, (1080 - 324) / 6 = 126, so 3*108 + 6*126 = 1080.
                    spaceHeight=(int)(panelHeight-(screenWidth/10.0)-(thumbWidth*2));

                    for(int i=0;i<3;i++)
                    {
                        iconView=new ImageView(getActivity());
                        // All three shape icons start in inactiveColor, and onClick does not
                        // retint them.
                        iconView.setColorFilter(inactiveColor);
                        iconParams=new LinearLayout.LayoutParams(screenWidth/10,screenWidth/10);
                        iconParams.setMargins((screenWidth-((3*screenWidth)/10))/6, spaceHeight/4, (screenWidth-((3*screenWidth)/10))/6, spaceHeight/4);
                        iconView.setLayoutParams(iconParams);

                        iconView.setId(i);

                        if(i==0)
                        {
                            iconView.setTag("shapeFragment");
                            iconView.setImageResource(R.drawable.shape);
                        }
                        else if(i==1)
                        {
                            iconView.setTag(rotatePlusTag);
                            iconView.setImageResource(R.drawable.rotate_plus);
                        }
                        else if(i==2)
                        {
                            iconView.setTag(rotateMinusTag);
                            iconView.setImageResource(R.drawable.rotate_minus);
                        }

                        iconView.setOnClickListener(this);
                        upperContainer.addView(iconView);
                    }
                }
                else
                {
                    // No icon row: half the panel height minus the thumbs, e.g. (int)(364.36 / 2 -
                    // 39) = 143 with one slider.
                    spaceHeight=(int)((panelHeight/2)- (seekbarCount* thumbWidth));
                }
                if(seekbarCount!=0)
                {
                    if(((CameraActivity) getActivity()).selectedTool.equals("blur"))
                    {
                        // Blur starts with a single slider on its first launch or when the current
                        // blur is Gaussian, Median or unset. The spaceHeight computed earlier with
                        // the host's count is kept.
                        if((((CameraActivity) getActivity()).isFirstBlurLaunch)||(((CameraActivity) getActivity()).selectedBlur==null)||(((CameraActivity) getActivity()).selectedBlur.equalsIgnoreCase("GaussianBlur"))||(((CameraActivity) getActivity()).selectedBlur.equalsIgnoreCase("MedianBlur")))
                        {
                            Log.i("CameraSeekbarFragment", "CameraSeekbarFragment aa gaya anda gaandu");
                            seekbarCount = 1;
                        }
                    }
                    // Each slider appends three children to seekbarContainer in order: a top
                    // Space, its SeekbarRow, and a trailing Space. The removal code in onTouch and
                    // removeSecondSeekbar addresses these children by index, so it depends on this
                    // order.
                    for(int numSeek=0;numSeek<seekbarCount;numSeek++)
                    {
                        Log.i("SeekbarFragmentCamera", "num of seeks " + seekbarCount);
                        topSpace=new Space(getActivity());
                        // This test reads blur state for every tool. In the single-slider blur
                        // cases the first gap is a quarter of spaceHeight, otherwise
                        // spaceHeight/(seekbarCount*2); with spaceHeight 178 that is 44 for two
                        // sliders or 89 for one.
                        if(((CameraActivity) getActivity()).isFirstBlurLaunch || ((CameraActivity) getActivity()).selectedBlur==null || ((CameraActivity) getActivity()).selectedBlur.equalsIgnoreCase("GaussianBlur") || ((CameraActivity) getActivity()).selectedBlur.equalsIgnoreCase("MedianBlur"))
                        {
                            spaceParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,spaceHeight/4);
                        }
                        else
                        {
                            spaceParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,spaceHeight/(seekbarCount*2));
                        }
                        topSpace.setLayoutParams(spaceParams);
                        seekbarContainer.addView(topSpace);

                        // Sliders run from 0 to 100, and each gets the same thumb and progress
                        // drawable resources.
                        currentSeekbar= new CustomSeekbar(getActivity());
                        currentSeekbar.setMax(100);
                        currentSeekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
                        currentSeekbar.setThumbOffset(1);
                        currentSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
                        currentSeekbar.setVisibility(View.VISIBLE);

                        label=new TextView(getActivity());
                        label.setTypeface(typeface);
                        label.setTextSize( TypedValue.COMPLEX_UNIT_DIP,labelTextSize);
                        label.setTextColor(inactiveColor);
                        label.setLayoutParams(labelParams);

                        // The row is appended before use, so seekbarRows.get(numSeek) below is the
                        // row just created.
                        seekbarRows.add(new SeekbarRow(getActivity()));
                        // seekbarNames must hold at least seekbarCount entries; an index failure
                        // ends setup in the catch.
                        currentSeekbar.setSeekbarName(((CameraActivity) getActivity()).seekbarNames[numSeek]);
                        label.setText(((CameraActivity) getActivity()).seekbarNames[numSeek]);

                        // Only the first two sliders take an initial value. -1000 in
                        // savedSeekbarValues marks no saved value; in that case
                        // defaultSeekbarValues is used and the row is marked with "GaussianBlur".
                        if(numSeek<2)
                        {
                            if(((CameraActivity) getActivity()).savedSeekbarValues[numSeek]!=-1000)
                            {
                                // setProgress moves the bar, while setSeekbarValue stores the
                                // value on the CustomSeekbar itself; onProgressChanged keeps the
                                // two in step for user drags.
                                currentSeekbar.setProgress(((CameraActivity) getActivity()).savedSeekbarValues[numSeek]);
                                currentSeekbar.setSeekbarValue(((CameraActivity) getActivity()).savedSeekbarValues[numSeek]);

                                if(((CameraActivity) getActivity()).selectedTool.equals("blur"))
                                {
                                    // For blur the row also records which blur icon was last
                                    // chosen.
                                    seekbarRows.get(numSeek).setIconClickedDefault(((CameraActivity) getActivity()).selectedBlur);
                                }
                            }
                            else
                            {
                                currentSeekbar.setProgress(((CameraActivity) getActivity()).defaultSeekbarValues[numSeek]);
                                currentSeekbar.setSeekbarValue(((CameraActivity) getActivity()).defaultSeekbarValues[numSeek]);
                                seekbarRows.get(numSeek).setIconClickedDefault("GaussianBlur");
                            }
                        }
                        // Ids from 8745 upward let the seek-bar listeners turn a slider back into
                        // its row index, e.g. 8746 - 8745 = 1.
                        currentSeekbar.setId(numSeek+8745);
                        seekbarRows.get(numSeek).setSeekbar(currentSeekbar);
                        seekbarRows.get(numSeek).setIconName(label);
                        // The listener is attached after the initial setProgress above, so the
                        // initial value is not reported to the callback.
                        currentSeekbar.setOnSeekBarChangeListener(this);
                        currentSeekbar.setLayoutParams(seekbarParams);

                        // Row content from left to right: a 5-weight gap, the label, the slider, a
                        // 5-weight gap and the 14-weight tail.
                        middleSpace=new Space(getActivity());
                        middleSpace.setLayoutParams(smallSpaceParams);
                        seekbarRows.get(numSeek).addView(middleSpace);

                        seekbarRows.get(numSeek).addView(label);
                        seekbarRows.get(numSeek).addView(currentSeekbar);

                        middleSpace=new Space(getActivity());
                        middleSpace.setLayoutParams(smallSpaceParams);
                        seekbarRows.get(numSeek).addView(middleSpace);

                        Log.i("SeekbarFragment", "upar");
                        bottomSpace = new Space(getActivity());
                        bottomSpace.setLayoutParams(tailSpaceParams);
                        seekbarRows.get(numSeek).addView(bottomSpace);
                        seekbarContainer.addView(seekbarRows.get(numSeek));

                        Log.i("SeekbarFragment", "neechey");
                        // The trailing gap is spaceHeight/(seekbarCount*2) for every slider, e.g.
                        // 178/(2*2) = 44.
                        topSpace=new Space(getActivity());
                        spaceParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,spaceHeight/(seekbarCount*2));
                        topSpace.setLayoutParams(spaceParams);
                        seekbarContainer.addView(topSpace);

                    }
                } // end of if statement for seekbarCount

                // The 100 ms duration replaces the animation resource's own; the end listener
                // clears the first-launch flag.
                Animation slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
                slideInAnimation.setDuration(100); // in milliseconds
                slideInAnimation.setAnimationListener(new AnimationEndListener());

                if(seekbarContainer!=null)
                {
                    seekbarContainer.startAnimation(slideInAnimation);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears isFirstBlurLaunch once the blur panel's slide-in ends, so later openings with a
     * two-slider blur selected build both sliders instead of forcing one; any error here is
     * ignored.
     */
    class AnimationEndListener implements AnimationListener
    {
        @Override
        public void onAnimationEnd(Animation animation)
        {
            try

            {
                if(((CameraActivity) getActivity()).selectedTool.equals("blur"))
                {
                    ((CameraActivity) getActivity()).isFirstBlurLaunch = false;
                }
            }
            catch (Exception e)
            {

            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Captures the host as the callback target before any view is built; a host that does not
     * implement SeekbarCallback fails here with a message naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            callback = (SeekbarCallback)activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(activity.toString()+" must implement SeekbarCallback");
        }
    }

    /**
     * Reports only on ACTION_UP and always returns true so the swatch keeps receiving the gesture;
     * the view id minus 136 gives its swatchColors index, e.g. id 150 reports entry 14.
     */
    class ColorTouchListener implements OnTouchListener
    {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction()==MotionEvent.ACTION_UP)
            {
                callback.onColorSelected(swatchColors[v.getId()-136]);
            }
            return true;
        }

    }

    /**
     * Sets both the stored value and the visible progress of the first row. seekbarRows is null
     * until onActivityCreated has run, and then nothing happens. Because the change comes from
     * code, onProgressChanged does not forward it to the callback.
     */
    public void setFirstSeekbarValue(int seekbarValue)
    {
        if(seekbarRows != null)
        {
            seekbarRows.get(0).getSeekbar().setSeekbarValue(seekbarValue);
            seekbarRows.get(0).getSeekbar().setProgress(seekbarValue);
        }
    }

    public void releaseResources()
    {
    }

    /**
     * releaseResources runs before the superclass teardown.
     */
    @Override
    public void onDestroy()
    {
        releaseResources();
        super.onDestroy();
    }

    /**
     * Only drags by the user are forwarded; progress set from code, such as icon taps and restored
     * values, passes through silently. The row's stored value is updated first, so the
     * CustomSeekbar and the reported progress agree.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
    {
        if(fromUser)
        {
            try
            {
                seekbarRows.get(seekBar.getId()-8745).getSeekbar().setSeekbarValue(progress);
                callback.onSeekbarAdjusted("onProgressChanged", seekbarRows.get(seekBar.getId()-8745).getSeekbar().getSeekbarName(), progress);
            }
            catch(Exception e)
            {

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try
        {
            // Reports the live progress, which is what the bar shows. Any lookup failure is
            // swallowed.
            callback.onSeekbarAdjusted("onStopTrack", seekbarRows.get(seekBar.getId()-8745).getSeekbar().getSeekbarName(), seekBar.getProgress());
        }
        catch(Exception e)
        {

        }
    }

    // touch handler for blur effect icons
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // ACTION_DOWN tints the icon active; ACTION_UP returns it to inactiveColor, then the tag
        // picks the blur whose stored values are loaded into the sliders and reported. Every event
        // returns true.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            ((ImageView) v).setColorFilter(activeColor);
        }
        else if(event.getAction() == MotionEvent.ACTION_UP)
        {
            ((ImageView) v).setColorFilter(inactiveColor);
            if(v.getTag().toString().equalsIgnoreCase("RadialBlur"))
            {
                // Two-slider blurs load index 0 into the first slider, make sure a second row
                // exists, load index 1 into it, then report both values.
                seekbarRows.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).radialBlurValues[0]);
                addSecondSeekbar();
                if(seekbarRows.get(1).getSeekbar()!=null)
                {
                    seekbarRows.get(1).getSeekbar().setProgress(((CameraActivity) getActivity()).radialBlurValues[1]);
                }
                callback.onEffectAdjusted(v.getTag().toString(), ((CameraActivity) getActivity()).radialBlurValues[0], ((CameraActivity) getActivity()).radialBlurValues[1]);
            }
            else if(v.getTag().toString().equalsIgnoreCase("LinearBlur"))
            {
                seekbarRows.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).linearBlurValues[0]);
                addSecondSeekbar();
                if(seekbarRows.get(1).getSeekbar()!=null)
                {
                    seekbarRows.get(1).getSeekbar().setProgress(((CameraActivity) getActivity()).linearBlurValues[1]);
                }

                callback.onEffectAdjusted(v.getTag().toString(), ((CameraActivity) getActivity()).linearBlurValues[0], ((CameraActivity) getActivity()).linearBlurValues[1]);
            }
            else if(v.getTag().toString().equalsIgnoreCase("ZoomBlur"))
            {
                seekbarRows.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).zoomBlurValues[0]);
                addSecondSeekbar();
                if(seekbarRows.get(1).getSeekbar()!=null)
                {
                    seekbarRows.get(1).getSeekbar().setProgress(((CameraActivity) getActivity()).zoomBlurValues[1]);
                }
                callback.onEffectAdjusted(v.getTag().toString(), ((CameraActivity) getActivity()).zoomBlurValues[0], ((CameraActivity) getActivity()).zoomBlurValues[1]);
            }
            else if(v.getTag().toString().equalsIgnoreCase("MedianBlur"))
            {
                seekbarRows.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).medianBlurValues[0]);
                // Median and Gaussian use one slider, so a second row, if present, is taken apart.
                // Its slider and label leave the row, the row leaves the container and the list,
                // and the surrounding spacers are removed by fixed child position.
                if(seekbarRows.size()==2)
                {
                    Log.i("Seekbar", "medianblur  " + seekbarContainer.getChildCount());
                    seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());
                    seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());
                    seekbarContainer.removeView(seekbarRows.get(1));
                    seekbarRows.remove(1);

                    if(seekbarContainer.getChildAt(5)!=null)
                    {
                        seekbarContainer.removeView(seekbarContainer.getChildAt(5));
                        seekbarContainer.removeView(seekbarContainer.getChildAt(6));
                    }
                }
                // The second value of the median array is reported as well.
                callback.onEffectAdjusted(v.getTag().toString(), ((CameraActivity) getActivity()).medianBlurValues[0], ((CameraActivity) getActivity()).medianBlurValues[1]);
            }
            else if(v.getTag().toString().equalsIgnoreCase("GaussianBlur"))
            {
                seekbarRows.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).gaussianBlurValues[0]);
                if(seekbarRows.size()==2)
                {
                    seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());
                    seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());
                    // Children are removed by position in a set order. Each removal shifts later
                    // indices down by one, so the order of these calls decides which spacers go.
                    seekbarContainer.removeView(seekbarContainer.getChildAt(7));
                    seekbarContainer.removeView(seekbarRows.get(1));

                    if(seekbarContainer.getChildAt(7)!=null)
                    {
                        Log.i("Seekbar", "abi tk hai space");
                        seekbarContainer.removeView(seekbarContainer.getChildAt(7));
                    }
                    if(seekbarContainer.getChildAt(6)!=null)
                    {
                        Log.i("Seekbar", "6th child abi b hai start mein");
                        seekbarContainer.removeViewAt(6);
                    }
                    seekbarRows.remove(1);
                    seekbarContainer.removeView(seekbarContainer.getChildAt(5));
                    seekbarContainer.removeView(seekbarContainer.getChildAt(4));

                    // One half-spaceHeight gap is appended in place of the removed spacers, e.g.
                    // 178 / 2 = 89.
                    topSpace = new Space(getActivity());
                    spaceParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,spaceHeight/2);
                    topSpace.setLayoutParams(spaceParams);
                    seekbarContainer.addView(topSpace);
                }
                callback.onEffectAdjusted(v.getTag().toString(), ((CameraActivity) getActivity()).gaussianBlurValues[0], ((CameraActivity) getActivity()).gaussianBlurValues[1]);
            }
        }
        return true;
    }

    // click handler for blur effect and shape icons
    @Override
    public void onClick(View v)
    {
        // Blur icons respond only while the host's isBlurEnabled is set. A tap clears the tint on
        // every icon in the upper row and then tints only the tapped one.
        if(((CameraActivity) getActivity()).selectedTool.equals("blur"))
        {
            if(((CameraActivity) getActivity()).isBlurEnabled)
            {
                for(int i=0;i<upperContainer.getChildCount();i++)
                {
                    ((ImageView)upperContainer.getChildAt(i)).setColorFilter(null);
                }
                ((ImageView) v).setColorFilter(activeColor);

                // The blur's array gives the first slider its progress, a second row is ensured
                // and given index 1, then onEffectAdjusted reports both values.
                if(v.getTag().toString().equalsIgnoreCase("RadialBlur"))
                {
                    seekbarRows.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).radialBlurValues[0]);
                    addSecondSeekbar();
                    if(seekbarRows.get(1).getSeekbar()!=null)
                    {
                        seekbarRows.get(1).getSeekbar().setProgress(((CameraActivity) getActivity()).radialBlurValues[1]);
                    }
                    callback.onEffectAdjusted(v.getTag().toString(), ((CameraActivity) getActivity()).radialBlurValues[0], ((CameraActivity) getActivity()).radialBlurValues[1]);
                }
                else  if(v.getTag().toString().equalsIgnoreCase("LinearBlur"))
                {
                    seekbarRows.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).linearBlurValues[0]);
                    addSecondSeekbar();
                    if(seekbarRows.get(1).getSeekbar()!=null)
                    {
                        seekbarRows.get(1).getSeekbar().setProgress(((CameraActivity) getActivity()).linearBlurValues[1]);
                    }
                    callback.onEffectAdjusted(v.getTag().toString(), ((CameraActivity) getActivity()).linearBlurValues[0], ((CameraActivity) getActivity()).linearBlurValues[1]);
                }
                else  if(v.getTag().toString().equalsIgnoreCase("ZoomBlur"))
                {
                    seekbarRows.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).zoomBlurValues[0]);
                    addSecondSeekbar();
                    if(seekbarRows.get(1).getSeekbar()!=null)
                    {
                        seekbarRows.get(1).getSeekbar().setProgress(((CameraActivity) getActivity()).zoomBlurValues[1]);
                    }
                    callback.onEffectAdjusted(v.getTag().toString(), ((CameraActivity) getActivity()).zoomBlurValues[0], ((CameraActivity) getActivity()).zoomBlurValues[1]);
                }
                else  if(v.getTag().toString().equalsIgnoreCase("MedianBlur"))
                {
                    seekbarRows.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).medianBlurValues[0]);
                    // The second row is taken down when switching to a one-slider blur.
                    removeSecondSeekbar();
                    callback.onEffectAdjusted(v.getTag().toString(), ((CameraActivity) getActivity()).medianBlurValues[0], ((CameraActivity) getActivity()).medianBlurValues[1]);
                }
                else  if(v.getTag().toString().equalsIgnoreCase("GaussianBlur"))
                {
                    seekbarRows.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).gaussianBlurValues[0]);
                    removeSecondSeekbar();
                    callback.onEffectAdjusted(v.getTag().toString(), ((CameraActivity) getActivity()).gaussianBlurValues[0], ((CameraActivity) getActivity()).gaussianBlurValues[1]);
                }
            }
        }
        else if(((CameraActivity) getActivity()).selectedTool.equals("shapes"))
        {
            // Shape icons forward their tag and change no state here.
            callback.onShapeSelected(v.getTag().toString());
        }
    }

    /**
     * Appends a second slider row only if the list does not already hold two, so repeated taps on
     * two-slider blurs add nothing. The new slider gets id 8746 so it maps to list index 1, is
     * named from seekbarNames[1], and takes savedSeekbarValues[1] unless that is -1000. Unlike the
     * rows built in onActivityCreated, this row gets no tail space.
     */
    void addSecondSeekbar()
    {
        if(seekbarRows.size()!=2)
        {
            seekbarRows.add(new SeekbarRow(getActivity()));

            seekbarCount=2;
            currentSeekbar= new CustomSeekbar(getActivity());
            currentSeekbar.setMax(100);
            currentSeekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
            currentSeekbar.setThumbOffset(1);
            currentSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
            currentSeekbar.setVisibility(View.VISIBLE);

            label=new TextView(getActivity());
            label.setTypeface(typeface);
            label.setTextSize( TypedValue.COMPLEX_UNIT_DIP ,labelTextSize);
            label.setTextColor(inactiveColor);
            label.setLayoutParams(labelParams);

            currentSeekbar.setSeekbarName(((CameraActivity) getActivity()).seekbarNames[1]);
            label.setText(((CameraActivity) getActivity()).seekbarNames[1]);

            if(((CameraActivity) getActivity()).savedSeekbarValues[1]!=-1000)
            {
                currentSeekbar.setProgress(((CameraActivity) getActivity()).savedSeekbarValues[1]);
                currentSeekbar.setSeekbarValue(((CameraActivity) getActivity()).savedSeekbarValues[1]);
            }

            currentSeekbar.setId(8746);

            seekbarRows.get(1).setSeekbar(currentSeekbar);
            seekbarRows.get(1).setIconName(label);
            currentSeekbar.setOnSeekBarChangeListener(this);
            currentSeekbar.setLayoutParams(seekbarParams);

            middleSpace=new Space(getActivity());
            middleSpace.setLayoutParams(smallSpaceParams);
            seekbarRows.get(1).addView(middleSpace);

            seekbarRows.get(1).addView(label);

            seekbarRows.get(1).addView(currentSeekbar);

            middleSpace=new Space(getActivity());
            middleSpace.setLayoutParams(smallSpaceParams);
            seekbarRows.get(1).addView(middleSpace);

            seekbarContainer.addView(seekbarRows.get(1));

            // A trailing gap of spaceHeight/(2*2), e.g. 178 / 4 = 44, is added only when the
            // container has no child at index 6.
            if(seekbarContainer.getChildAt(6)==null)
            {
                topSpace = new Space(getActivity());
                spaceParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,spaceHeight/(seekbarCount*2));
                topSpace.setLayoutParams(spaceParams);
                seekbarContainer.addView(topSpace);
            }
        }
    }

    /**
     * Called from onClick for one-slider blurs and does nothing unless two rows exist. Otherwise
     * it removes the second row and its spacers by child position, then appends one
     * half-spaceHeight gap. Each removal shifts later indices, so the order of these calls
     * matters.
     */
    void removeSecondSeekbar()
    {
        if(seekbarRows.size()==2)
        {
            seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());
            seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());
            seekbarContainer.removeView(seekbarContainer.getChildAt(7));
            seekbarContainer.removeView(seekbarRows.get(1));
            if(seekbarContainer.getChildAt(7)!=null)
            {
                Log.i("Seekbar", "abi tk hai space");
                seekbarContainer.removeView(seekbarContainer.getChildAt(7));
            }
            if(seekbarContainer.getChildAt(6)!=null)
            {
                Log.i("Seekbar", "6th child abi b hai start mein");
                seekbarContainer.removeViewAt(6);
            }
            // The list entry is dropped after the row view has left the container, so
            // seekbarRows.get(1) still names the right row during the view removals above.
            seekbarRows.remove(1);
            seekbarContainer.removeView(seekbarContainer.getChildAt(5));
            seekbarContainer.removeView(seekbarContainer.getChildAt(4));

            topSpace = new Space(getActivity());
            spaceParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,spaceHeight/2);
            topSpace.setLayoutParams(spaceParams);
            seekbarContainer.addView(topSpace);
            Log.i("Seekbar", "gaussian  " + seekbarContainer.getChildCount());
        }
    }

}
