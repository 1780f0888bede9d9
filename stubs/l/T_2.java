// Stand-in for androidx.appcompat's AppCompatSpinner.SpinnerPopup (not served by a reachable registry).
package l;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface T_2 {
    void a(int offset);

    boolean b();

    int d();

    void dismiss();

    void e(int textDirection, int textAlignment);

    int g();

    Drawable h();

    CharSequence i();

    void k(CharSequence prompt);

    void l(Drawable background);

    void m(int offset);

    void n(ListAdapter adapter);

    void p(int offset);
}
