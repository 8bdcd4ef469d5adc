package jacob.camera.filters.picker;

import com.seu.magicfilter.a.FilterType;

import java.util.LinkedHashMap;
import java.util.Map;

/** The filters by display name, in the order the filter row shows them. */
public class FilterTypes {
	public static final Map<String, FilterType> byName = new LinkedHashMap<String, FilterType>();

	static {
		byName.put("Original", FilterType.NONE);
		byName.put("Grayscale", FilterType.GRAYSCALE);
		byName.put("Sepia", FilterType.SEPIA);
		byName.put("Invert", FilterType.INVERT);
		byName.put("Warm", FilterType.WARM);
		byName.put("Cool", FilterType.COOL);
		byName.put("Vintage", FilterType.VINTAGE);
		byName.put("Contrast", FilterType.HIGH_CONTRAST);
	}
}
