// Stand-in for the outside UI library's BaseActivity: a plain Activity.
package icamera.app;

import android.app.Activity;

public class BaseActivity extends Activity {
}
