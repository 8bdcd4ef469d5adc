package jacob.camera.config;

/** Screen size in pixels, republished by the screens on every resume. */
public class ScreenSettings {
	public static int screenWidth;
	public static int screenHeight;
}
