/*
 * A RelativeLayout that inflates the view_picture layout once and caches its page label, time
 * label, download icon and PhotoView. Callers reach these through getters. Each setter only swaps
 * the cached reference; it does not add, remove or replace anything in the view tree, so the
 * screen still shows the inflated children.
 */
package com.lordador.mxgtd.view.pick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.malinskiy.materialicons.widget.IconTextView;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.view.photoview.PhotoView;

public class PictureView  extends RelativeLayout {

    private LayoutInflater mInflater;
    private FrameLayout flView;
    private TextView tvPage;
    private TextView tvTime;
    private IconTextView tvDownload;
    private PhotoView photoView;

    /**
     * Delegates with null attributes, as when the view is created in code rather than from XML.
     */
    public PictureView(Context context) {
        this(context, null);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the root's XML layout parameters, which is why
        // match-parent params are set explicitly before adding it.
        flView = (FrameLayout) mInflater.inflate( R.layout.view_picture, null);
        flView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(flView);
        tvPage = (TextView) flView.findViewById(R.id.tvPage);
        tvTime = (TextView) flView.findViewById(R.id.tvTime);
        tvDownload = (IconTextView) flView.findViewById(R.id.tvDownload);
        photoView = (PhotoView) flView.findViewById(R.id.photoView);
    }

    public PhotoView getPhotoView() {
        return photoView;
    }

    public void setPhotoView(PhotoView photoView) {
        this.photoView = photoView;
    }

    public TextView getTvPage() {
        return tvPage;
    }

    public void setTvPage(TextView tvPage) {
        this.tvPage = tvPage;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public void setTvTime(TextView tvTime) {
        this.tvTime = tvTime;
    }

    public IconTextView getTvDownload() {
        return tvDownload;
    }

    public void setTvDownload(IconTextView tvDownload) {
        this.tvDownload = tvDownload;
    }
}
