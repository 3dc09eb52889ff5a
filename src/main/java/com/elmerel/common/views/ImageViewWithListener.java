/*
 * Passes each bitmap given to setImageBitmap to the superclass, logs it, then hands the same
 * bitmap, null included, to the single optional listener.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class ImageViewWithListener extends ImageView {

    public interface ImageChangeListener {
        public void onImageSet(Bitmap bitmap);
    }

    private ImageChangeListener imageListener;

    public ImageViewWithListener(Context context) {
        super(context);
    }

    public ImageViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        Log.i("ImageViewWithListener", "bitmap set to: " + bm);
        if (imageListener != null) {
            imageListener.onImageSet(bm);
        }
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setImageChangeListiner(ImageChangeListener l) {
        this.imageListener = l;
    }

}
