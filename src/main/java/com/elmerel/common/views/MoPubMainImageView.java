/*
 * Sizes itself to half the screen width minus 5dp, with a height that keeps the bitmap's aspect
 * ratio. It installs LinearLayout parameters, so it expects a LinearLayout parent.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elmerel.common.tabs.Utilities;

public class MoPubMainImageView extends ImageViewWithListener {
    

    public MoPubMainImageView(Context context) {
        super(context);
    }

    public MoPubMainImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    
    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is ignored entirely: the image, the layout and the listener are left
        // untouched.
        if (bm != null) {
            super.setImageBitmap(bm);
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();

            Context context = getContext();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            
            int windowWidth = outMetrics.widthPixels - (int)Utilities.dpToPx(context, 5);
            Utilities.dpToPx(context, 100);
            double newWidth = windowWidth / 2d;
            // Example: a 1080 px screen where 5dp is 15 px gives 1065, then 532.5. A 400x300
            // bitmap then gives 532.5/400*300 = 399 after truncation, and a width of 532.
            int newHeight = (int) (newWidth / bmWidth * bmHeight);
            
            setLayoutParams(new LinearLayout.LayoutParams((int)newWidth, newHeight));
        }
    }



}
