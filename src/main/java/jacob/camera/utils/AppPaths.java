package jacob.camera.utils;

/**
 * The working folder every screen reads and writes: input_hd.png is the full-size working photo,
 * input.png its screen-size copy. Set once at the start from the app's own storage; ends with "/".
 */
public class AppPaths {
	public static String directory;
}
