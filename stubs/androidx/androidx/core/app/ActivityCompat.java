/*
 * Stand-in for AndroidX core's ActivityCompat, which the registries here do not serve. It holds only
 * the member that the SDK calls and hands it on to the platform. The build leaves it out of the jar:
 * an app brings the real AndroidX.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
