// Stand-in for androidx.appcompat's AppCompatSpinner.DropDownAdapter (not served by a reachable registry).
package l;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

public class N_2 implements ListAdapter, SpinnerAdapter {
    public final SpinnerAdapter a;

    public N_2(SpinnerAdapter adapter) {
        this.a = adapter;
    }

    @Override
    public int getCount() {
        return a == null ? 0 : a.getCount();
    }

    @Override
    public Object getItem(int position) {
        return a == null ? null : a.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return a == null ? -1 : a.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getDropDownView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return a == null ? null : a.getDropDownView(position, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return a != null && a.hasStableIds();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (a != null) {
            a.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (a != null) {
            a.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return !(a instanceof ListAdapter) || ((ListAdapter) a).areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return !(a instanceof ListAdapter) || ((ListAdapter) a).isEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }
}
