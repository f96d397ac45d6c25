// Stands in for Boxing's IBoxingMediaLoader: the thumbnail loader the app registers.
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public interface IBoxingMediaLoader {
    void displayThumbnail(ImageView img, String absPath, int width, int height);
}
