/*
 * Holds one image's sdcard path and its isSeleted selection state.
 */
package com.lordador.mxgtd.view.pick;

public  class CustomGallery {
    public String sdcardPath;
    public boolean isSeleted = false;
}
