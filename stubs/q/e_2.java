// Stand-in for androidx.core's ActivityCompat (not served by a reachable registry): requestPermissions with request code 1.
package q;

import android.app.Activity;

public final class e_2 {
    public static void c(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
