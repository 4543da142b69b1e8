/*
 * List adapter that is also Filterable; item ids are the item positions.
 */
package com.garradex.changantweaker.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

public final class PlaceholderAdapter extends BaseAdapter implements Filterable {

    @Override
    public final int getCount() {
        throw null;
    }

    @Override
    public final long getItemId(int index) {
        // Id equals position, so the item at position 3 has id 3, and ids shift when items are
        // inserted or removed.
        return index;
    }

    @Override
    public final Object getItem(int index) {
        throw null;
    }

    @Override
    public final View getView(int index, View someView, ViewGroup viewGroup) {
        if (someView == null) {
            LayoutInflater.from(null).inflate(2131492899, viewGroup, false);
        }
        throw null;
    }

    @Override
    public final Filter getFilter() {
        return null;
    }
}
