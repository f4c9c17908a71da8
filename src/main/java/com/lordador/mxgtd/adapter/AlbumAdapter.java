/*
 * Binds album grid cells: ItemsAdapter inflates item_album once for each new cell and asks
 * newHolder for its holder, while a subclass fills ivPhoto in setData.
 */
package com.lordador.mxgtd.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lordador.mxgtd.R;

/**
 * Album grid cells: one photo each.
 */
public abstract class AlbumAdapter extends ItemsAdapter<AlbumAdapter.AlbumViewHolder> {

    public AlbumAdapter(Activity ctx) {
        super(ctx, R.layout.item_album);
    }

    @Override
    AlbumViewHolder newHolder(View v) {
        // Runs only when a cell is first inflated; a recycled cell keeps this holder in its tag.
        AlbumViewHolder h = new AlbumViewHolder();
        h.ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
        return h;
    }

    public static class AlbumViewHolder {
        public ImageView ivPhoto;
    }
}
