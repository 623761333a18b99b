// Stand-in for the ImagePicker library's ImageFileLoader (the library is not served): reading the
// device's gallery is not rebuilt, so a load reports no images, on the main thread.
package com.nguyenhoanglam.imagepicker.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import app.listing.callbacks.ItemsLoadCallback;
import java.util.ArrayList;

public class ImageFileLoader {
    public ImageFileLoader(Context context) {
    }

    public void loadImages(ItemsLoadCallback listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onItemsLoaded(new ArrayList<>()));
    }

    public void cancelAll() {
    }
}
