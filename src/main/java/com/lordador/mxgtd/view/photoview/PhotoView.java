package com.lordador.mxgtd.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable ImageView of the photo pager; the served PhotoView library does the work.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
