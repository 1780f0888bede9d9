// Stand-in for androidx.appcompat's AlertController.AlertParams (not served by a reachable registry).
package f;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

public class e_2 {
    public final Context a;
    public CharSequence d;
    public CharSequence f;
    public CharSequence g;
    public DialogInterface.OnClickListener h;
    public CharSequence i;
    public DialogInterface.OnClickListener j;
    public DialogInterface.OnCancelListener k;
    public CharSequence[] m;
    public ListAdapter n;
    public DialogInterface.OnClickListener o;
    public boolean p;
    public int q = -1;

    public e_2(Context context) {
        this.a = context;
    }
}
