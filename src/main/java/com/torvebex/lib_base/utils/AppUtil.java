/*
 * Reads facts about the app from the Application held by Utils, through the package manager. If
 * the lookup of the app's own package fails, the version name and the channel both come back as an
 * empty string.
 */
package com.torvebex.lib_base.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用信息：版本名、是否debug、渠道(清单里的UMENG_CHANNEL)
 */
public class AppUtil {

    public static String getAppVersionName() {
        Application app = Utils.getApp();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isDebug() {
        // Tests the FLAG_DEBUGGABLE bit of the installed app's flags, so the result follows
        // whether the build is debuggable.
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getChannel() {
        Application app = Utils.getApp();
        try {
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle and a missing key both yield an empty string.
            return metaData == null ? "" : metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
