/*
 * Shows a shape picker in two rows: a fixed row of group buttons and a scrolling row of icons for
 * the selected group. showGroup rebuilds the icon row and recolours the group row, and icon draws
 * each outline from ShapeEditorView.shapeOutline into a bitmap. onClick tells group taps from icon
 * taps by their tags. For an icon it sends the group's first index and the icon's position to the
 * activity, which must implement Listener. groupRow and shapeRow must exist before showGroup runs,
 * so onCreateView builds them first.
 */
package jacob.camera.editor.activity;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.focus.blurss.R;

import jacob.camera.blurcamera.ShapeEditorView;

/**
 * The shape picker: a row of groups and the shapes of the chosen group. A tap on a shape tells the
 * host (the activity) the group's first index and the shape's place in it.
 */
public class ShapeCategoryFragment extends Fragment implements View.OnClickListener {
	public interface Listener {
		void onTypeSelected(int selectedIndex, int pos);
	}

	// groups of ShapeEditorView.shapeOutline: tag, name, first index, count
	String[] groupTags = { "basic", "stars", "symbols" };
	String[] groupNames = { "Basic", "Stars", "Symbols" };
	/**
	 * Each groupStarts[g] is the sum of the earlier groupSizes, so the groups cover outline
	 * indices 0–5, 6–10 and 11–15 with no gaps or overlaps.
	 */
	int[] groupStarts = { 0, 6, 11 };
	int[] groupSizes = { 6, 5, 5 };
	int selectedGroup = 0;
	int idleColor = Color.argb(255, 110, 110, 110);
	int selectedColor;
	int screenWidth;
	LinearLayout groupRow;
	LinearLayout shapeRow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		selectedColor = getResources().getColor(R.color.SelectedColor);
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(getResources().getColor(R.color.cameraBgColor));
		groupRow = new LinearLayout(getActivity());
		for (int i = 0; i < groupTags.length; i++) {
			TextView group = new TextView(getActivity());
			group.setTag(groupTags[i]);
			group.setText(groupNames[i]);
			group.setTypeface(typeface);
			group.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			// Only the starting group, Basic, is drawn in the accent colour; showGroup repeats
			// this colouring whenever the group changes.
			group.setTextColor(i == selectedGroup ? selectedColor : idleColor);
			group.setGravity(Gravity.CENTER);
			group.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 4, screenWidth / 10));
			group.setOnClickListener(this);
			groupRow.addView(group);
		}
		root.addView(groupRow);
		HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
		scroll.setHorizontalScrollBarEnabled(false);
		shapeRow = new LinearLayout(getActivity());
		scroll.addView(shapeRow);
		root.addView(scroll);
		showGroup(selectedGroup);
		return root;
	}

	/** Fills the shape row with the shapes of group g, each tagged with the group's tag and its place. */
	void showGroup(int g) {
		// Remembers the group so that a later icon tap can find its first index and its tag
		// prefix.
		selectedGroup = g;
		for (int i = 0; i < groupRow.getChildCount(); i++)
			((TextView) groupRow.getChildAt(i)).setTextColor(i == g ? selectedColor : idleColor);
		shapeRow.removeAllViews();
		int size = screenWidth / 8;
		for (int pos = 0; pos < groupSizes[g]; pos++) {
			ImageView icon = new ImageView(getActivity());
			// The tag is the group tag followed by the position, for example stars2 for the third
			// star, and onClick parses the number back out of it.
			icon.setTag(groupTags[g] + pos);
			icon.setImageBitmap(icon(groupStarts[g] + pos, size));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(screenWidth / 40, screenWidth / 40, screenWidth / 40, screenWidth / 40);
			icon.setLayoutParams(params);
			icon.setOnClickListener(this);
			shapeRow.addView(icon);
		}
	}

	Bitmap icon(int index, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Path path = new Path();
		Matrix m = new Matrix();
		// Scales the outline by 40% of the icon and moves its origin to the centre. For a 96 px
		// icon, the point (1, 0) lands at (86.4, 48), so any outline within one unit of its origin
		// fits inside the bitmap.
		m.setScale(size * 0.4f, size * 0.4f);
		m.postTranslate(size / 2f, size / 2f);
		ShapeEditorView.shapeOutline(index).transform(m, path);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke grows with the icon: a 96 px icon gets a 4.8 px line.
		paint.setStrokeWidth(size / 20f);
		new Canvas(bitmap).drawPath(path, paint);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		String tag = v.getTag().toString();
		// Group tags are checked first. An icon tag such as basic3 never equals a bare group tag,
		// so it falls through to the position parse below.
		for (int g = 0; g < groupTags.length; g++) {
			if (tag.equals(groupTags[g])) {
				showGroup(g);
				return;
			}
		}
		// Strips the selected group's prefix, so stars2 gives 2. This works because showGroup only
		// shows icons of selectedGroup, so a tapped icon always carries that group's prefix. The
		// host adds this position to the group start it receives.
		int pos = Integer.parseInt(tag.substring(groupTags[selectedGroup].length()));
		((Listener) getActivity()).onTypeSelected(groupStarts[selectedGroup], pos);
	}
}
