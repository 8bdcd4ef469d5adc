package jacob.camera.blurcamera;

import android.app.Activity;

// SKELETON: to be written (issue 6).
public class TutorialActivity extends Activity {
}
