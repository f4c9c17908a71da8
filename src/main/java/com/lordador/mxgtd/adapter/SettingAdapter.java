/*
 * Rows of three texts: ItemsAdapter inflates item_setting for each new row and keeps the holder
 * built here, and a subclass writes title, summary and status in setData on every bind.
 */
package com.lordador.mxgtd.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lordador.mxgtd.R;

/**
 * Two-line rows (title, summary) with a status label on the right.
 */
public abstract class SettingAdapter extends ItemsAdapter<SettingAdapter.SettingViewHolder> {

    public SettingAdapter(Activity ctx) {
        super(ctx, R.layout.item_setting);
    }

    @Override
    SettingViewHolder newHolder(View v) {
        // Looks up the three TextViews once per inflated row, so later binds skip findViewById.
        SettingViewHolder h = new SettingViewHolder();
        h.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        h.tvSummary = (TextView) v.findViewById(R.id.tvSummary);
        h.tvStatus = (TextView) v.findViewById(R.id.tvStatus);
        return h;
    }

    public static class SettingViewHolder {
        public TextView tvTitle;
        public TextView tvSummary;
        public TextView tvStatus;
    }
}
