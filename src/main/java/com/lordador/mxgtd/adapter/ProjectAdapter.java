package com.lordador.mxgtd.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordador.mxgtd.R;

/**
 * Project and task rows: a complete box and a title. A reused row loses its old box listener
 * before setData binds it again.
 */
public abstract class ProjectAdapter extends ItemsAdapter<ProjectAdapter.PjViewHolder> {

    public ProjectAdapter(Activity ctx) {
        super(ctx, R.layout.item_project);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            ((PjViewHolder) convertView.getTag()).cbComplete.setOnCheckedChangeListener(null);
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    PjViewHolder newHolder(View v) {
        PjViewHolder h = new PjViewHolder();
        h.cbComplete = (CheckBox) v.findViewById(R.id.cbComplete);
        h.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        return h;
    }

    public static class PjViewHolder {
        public CheckBox cbComplete;
        public TextView tvTitle;
    }
}
