// Stand-in for androidx.core.app.ActivityCompat (androidx is not on Maven Central): the two calls
// the agents make, handed on to the framework's own permission calls.
package androidx.core.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike ActivityCompat, which serves older APIs too.
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
