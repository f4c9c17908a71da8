/*
 * Spinner adapter for the tab names in the main screen's toolbar, using the stock spinner layouts.
 */
package com.lordador.mxgtd.ft;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Tab names for the spinner in the main screen's toolbar; the selected name is white.
 */
public class HomeTitleSpinnerAdapter extends ArrayAdapter<String> {

    public HomeTitleSpinnerAdapter(Context ctx, List<String> items) {
        super(ctx, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the closed spinner's view is recoloured; drop-down rows come from getDropDownView,
        // which keeps the default colour.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setTextColor(Color.WHITE);
        return tv;
    }
}
