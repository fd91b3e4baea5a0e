// Stand-in for the ProGuard-renamed ContextCompat of the Android support library.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public final class a_2 {

    // Whether the permission is granted to this app's process
    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
