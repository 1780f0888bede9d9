// Stand-in for androidx.appcompat's AppCompatSpinner.DropDownAdapter (not served by a reachable registry): the type only, for app.dialog2.DialogClickHandler's casts.
package l;

import android.widget.ListAdapter;

public abstract class N_2 implements ListAdapter {
}
