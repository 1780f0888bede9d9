// Stand-in for androidx.appcompat's AlertDialog.Builder (not served by a reachable registry).
package Z;

import android.content.Context;

import f.e_2;
import f.h_2;

public class d_2 {
    public final e_2 b;

    public d_2(Context context) {
        this.b = new e_2(context);
    }

    public h_2 a() {
        return new h_2(this.b);
    }
}
