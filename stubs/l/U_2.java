// Stand-in for androidx.appcompat's AppCompatSpinner (not served by a reachable registry).
package l;

import android.content.Context;
import android.widget.Spinner;

public class U_2 extends Spinner {
    public U_2(Context context) {
        super(context);
    }

    public Context getPopupContext() {
        return getContext();
    }
}
