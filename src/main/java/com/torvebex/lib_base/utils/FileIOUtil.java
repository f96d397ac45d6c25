/*
 * Delegates asset reading to ResourceUtils.getFromAssets with the given context and file name.
 */
package com.torvebex.lib_base.utils;

import android.content.Context;

public class FileIOUtil {

    /**
     * assets下文本文件的内容(见ResourceUtils.getFromAssets)
     */
    public static String readAssets(Context context, String fileName) {
        return ResourceUtils.getFromAssets(context, fileName);
    }
}
