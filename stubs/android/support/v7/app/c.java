// Stand-in for the ProGuard-renamed AppCompatActivity of the Android support library: a plain Activity.
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {
}
