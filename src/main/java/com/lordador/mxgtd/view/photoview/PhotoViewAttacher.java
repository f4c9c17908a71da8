package com.lordador.mxgtd.view.photoview;

import android.widget.ImageView;

/**
 * The served library's attacher under the app's package, so PhotoViewAttacher.OnPhotoTapListener
 * names the library's listener.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
