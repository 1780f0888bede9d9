// Stand-in for an androidx API-28 outline (not served by a reachable registry): display-cutout mode.
package A;

import android.view.WindowManager;

public final class i_2 {
    public static void o(WindowManager.LayoutParams lp) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
