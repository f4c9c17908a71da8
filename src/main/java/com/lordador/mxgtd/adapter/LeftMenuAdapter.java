/*
 * Drawer menu rows: ItemsAdapter inflates item_left_menu once for each new row, newHolder caches
 * its icon and title views, and a subclass fills them in setData.
 */
package com.lordador.mxgtd.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordador.mxgtd.R;

/**
 * Drawer menu rows: an icon and a title.
 */
public abstract class LeftMenuAdapter extends ItemsAdapter<LeftMenuAdapter.MenuViewHolder> {

    public LeftMenuAdapter(Activity ctx) {
        super(ctx, R.layout.item_left_menu);
    }

    @Override
    MenuViewHolder newHolder(View v) {
        // Called only for freshly inflated rows; recycled rows reuse the holder from their tag.
        MenuViewHolder h = new MenuViewHolder();
        h.ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
        h.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        return h;
    }

    public static class MenuViewHolder {
        public TextView tvTitle;
        public ImageView ivIcon;
    }
}
