/*
 * Generic BaseAdapter core: getCount and getItem read the list given to setItems, while getView
 * inflates a row only when none is recycled, stores the holder from newHolder in the row's tag,
 * and calls setData on every bind. Subclasses must index the same list in setData that they passed
 * to setItems, or the row count and the bound rows drift apart.
 */
package com.lordador.mxgtd.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared body of the list adapters: inflates one item layout, keeps its holder in the view tag and
 * leaves the binding to setData.
 */
abstract class ItemsAdapter<H> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layout;
    private List<?> items = new ArrayList<>();

    ItemsAdapter(Activity ctx, int layout) {
        inflater = LayoutInflater.from(ctx);
        this.layout = layout;
    }

    public void setItems(List<?> items) {
        // Keeps the caller's list reference itself rather than a copy.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list changes.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
            convertView.setTag(newHolder(convertView));
        }
        setData(position, (H) convertView.getTag());
        return convertView;
    }

    abstract H newHolder(View v);

    public abstract void setData(int position, H holder);
}
