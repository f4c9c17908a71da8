/*
 * Inflates the activity_show layout into this LinearLayout and exposes its show, page and time
 * text views. Sizes come from MySp at construction: the main text uses the saved font size, the
 * other two six less.
 */
package com.lordador.mxgtd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.utils.MySp;

public class ShowView extends LinearLayout {

    private LayoutInflater mInflater;
    private LinearLayout mLinearLayout;

    private TextView tvShow;
    private TextView tvPage;
    private TextView tvTime;

    public ShowView(Context context) {
        this(context, null);
    }

    public ShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the XML layout params, so match-parent params are set
        // before adding.
        mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.activity_show, null);
        mLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(mLinearLayout);
        tvShow = (TextView) mLinearLayout.findViewById(R.id.tvShow);
        tvPage = (TextView) mLinearLayout.findViewById(R.id.tvPage);
        tvTime = (TextView) mLinearLayout.findViewById(R.id.tvTime);
        tvShow.setTextSize(MySp.getFontSize());
        // With a saved font size of 18 the page and time labels get 12.
        tvPage.setTextSize(MySp.getFontSize() - 6);
        tvTime.setTextSize(MySp.getFontSize() - 6);

    }

    public TextView getTvShow() {
        return tvShow;
    }

    public TextView getTvPage() {
        return tvPage;
    }

    public TextView getTvTime() {
        return tvTime;
    }


}
