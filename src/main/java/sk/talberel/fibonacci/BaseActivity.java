/*
 * Gives activities a shared `mode` field that starts in camera mode, a file provider authority
 * string, and two empty load hooks for subclasses to override.
 */
package sk.talberel.fibonacci;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    protected MainActivity.Mode mode = MainActivity.Mode.CAMERA;
    protected static String fileProviderAuthority = "sk.talberel.fibonaccipro.fileprovider";

    protected void onFirstLoad(){}

    protected void onNextLoad(){}
}
