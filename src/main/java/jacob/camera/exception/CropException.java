package jacob.camera.exception;

/** Thrown when a crop cannot be read, applied or written. */
public class CropException extends Exception {
	public CropException(String message, Throwable cause) {
		super(message, cause);
	}
}
