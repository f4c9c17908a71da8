/*
 * Lets the user pick several images from the device's MediaStore. onCreate reads every image path
 * once, newest first, into `items`, and a grid adapter shows each one with a checkbox. Tapping a
 * cell flips that item's isSeleted flag and redraws the grid. done collects the ticked paths in
 * list order and returns them to the caller.
 */
package com.lordador.mxgtd.view.pick;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Image picker over the device's MediaStore images, newest first (Action.ACTION_MULTIPLE_PICK): a tap
 * ticks an image and 确定 returns RESULT_OK with the ticked paths as the String[] extra "all_path".
 */
public class CustomGalleryActivity extends Activity {
    /**
     * The list is filled once in onCreate. Grid positions index straight into it.
     */
    private final List<CustomGallery> items = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Only the DATA column is requested, so getString(0) is the file path. Sorting by
        // DATE_MODIFIED DESC puts the newest image at position 0. In AlbumTest, "two" (modified 2)
        // comes before "one" (modified 1).
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the list empty. OK then returns RESULT_OK with an empty array.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = cursor.getString(0);
                items.add(item);
            }
            cursor.close();
        }
        adapter = new BaseAdapter() {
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
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells keep their previous image and checkbox. Because of that, both are
                // set from the item on every call.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_gallery, parent, false);
                }
                CustomGallery item = items.get(position);
                MyApplication.imageLoader.displayImage("file://" + item.sdcardPath,
                        (ImageView) convertView.findViewById(R.id.ivThumb));
                CheckBox cb = (CheckBox) convertView.findViewById(R.id.cbSelect);
                cb.setChecked(item.isSeleted);
                return convertView;
            }
        };
        GridView grid = (GridView) findViewById(R.id.gridGallery);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomGallery item = items.get(position);
                // Tapping a cell toggles the item's selection. Redrawing keeps the checkbox in
                // step with the flag.
                item.isSeleted = !item.isSeleted;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * Paths come back in grid order (newest first), not in the order they were tapped.
     */
    private void done() {
        ArrayList<String> paths = new ArrayList<>();
        for (CustomGallery item : items) {
            if (item.isSeleted) {
                paths.add(item.sdcardPath);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("all_path", paths.toArray(new String[paths.size()])));
        finish();
    }
}
