// Stand-in for androidx.core's ContextCompat (not served by a reachable registry): checkSelfPermission.
package r;

import android.content.Context;
import android.os.Process;

public final class e_2 {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
