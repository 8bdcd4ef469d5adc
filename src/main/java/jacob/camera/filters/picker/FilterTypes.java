package jacob.camera.filters.picker;

import com.seu.magicfilter.a.FilterType;

import java.util.HashMap;
import java.util.Map;

// SKELETON: to be written (issue 6).
public class FilterTypes {
	public static final Map<String, FilterType> byName = new HashMap<String, FilterType>();
}
