// Stand-in for androidx.appcompat's AlertDialog (not served by a reachable registry), built on the framework AlertDialog.
package f;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertController;

public class h_2 extends AlertDialog {
    public final AlertController e = new AlertController();

    public h_2(e_2 params) {
        super(params.a);
        if (params.d != null) {
            setTitle(params.d);
        }
        if (params.f != null) {
            setMessage(params.f);
        }
        if (params.g != null) {
            setButton(BUTTON_POSITIVE, params.g, params.h);
        }
        if (params.i != null) {
            setButton(BUTTON_NEGATIVE, params.i, params.j);
        }
        if (params.m != null || params.n != null) {
            setView(createList(params));
        }
        setCanceledOnTouchOutside(true);
        setOnCancelListener(params.k);
    }

    private AlertController.RecycleListView createList(final e_2 params) {
        AlertController.RecycleListView list = new AlertController.RecycleListView(params.a);
        ListAdapter adapter = params.n;
        if (adapter == null) {
            int layout = params.p ? android.R.layout.select_dialog_singlechoice : android.R.layout.select_dialog_item;
            adapter = new ArrayAdapter<CharSequence>(params.a, layout, android.R.id.text1, params.m);
        }
        list.setAdapter(adapter);
        if (params.p) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (params.q > -1) {
                list.setItemChecked(params.q, true);
                list.setSelection(params.q);
            }
        }
        if (params.o != null) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    params.o.onClick(h_2.this, position);
                    if (!params.p) {
                        dismiss();
                    }
                }
            });
        }
        this.e.f = list;
        return list;
    }
}
