// Stands in for Boxing's BoxingMediaLoader: takes the app's thumbnail loader; the platform picker BoxingActivity
// opens draws its own thumbnails, so nothing calls it.
package com.bilibili.boxing;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
    }
}
