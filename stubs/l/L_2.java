// Stand-in for androidx.appcompat's AppCompatSpinner API-17 helper (not served by a reachable registry).
package l;

import android.view.View;

public final class L_2 {
    public static void c(View view, int textAlignment) {
        view.setTextAlignment(textAlignment);
    }

    public static void d(View view, int textDirection) {
        view.setTextDirection(textDirection);
    }
}
