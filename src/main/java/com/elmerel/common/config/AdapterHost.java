/*
 * Declares a host that exposes a view and accepts an adapter, recycled bitmaps and a request to
 * clear its cache.
 */
package com.elmerel.common.config;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.Stack;

public interface AdapterHost {
    View getView();

    void setAdapter2(BaseAdapter adapter);

    void setRecycledBitmaps(Stack<Bitmap> bitmaps);

    void clearCache();
}
