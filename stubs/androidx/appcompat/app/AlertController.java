// Stand-in for androidx.appcompat's AlertController (not served by a reachable registry): holds the dialog's list view.
package androidx.appcompat.app;

import android.content.Context;
import android.widget.ListView;

public class AlertController {
    public RecycleListView f;

    public static class RecycleListView extends ListView {
        public RecycleListView(Context context) {
            super(context);
        }
    }
}
