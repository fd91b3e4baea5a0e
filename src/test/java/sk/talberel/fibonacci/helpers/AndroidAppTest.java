/*
 * Checks that the Application running the tests is AndroidApp and that its static context is that
 * same object. It also checks that AppPreferences, rebuilt after its static instance is cleared,
 * writes into that app's sk.talberel.fibonaccipro preferences file.
 */
package sk.talberel.fibonacci.helpers;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppTest {

    @Test
    public void appStartGivesPreferencesTheAppContext() throws Exception {
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton forces getInstance to build it from this test's application.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof AndroidApp);
        assertSame(app, AndroidApp.getContext());
        AppPreferences.getInstance().putBoolean("swipe_dialog", true);
        assertTrue(app.getSharedPreferences("sk.talberel.fibonaccipro", 0).getBoolean("swipe_dialog", false));
    }
}
