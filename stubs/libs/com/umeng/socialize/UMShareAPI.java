// Stand-in for Umeng share's UMShareAPI: no sign-in service is rebuilt here, so a sign-in
// (getPlatformInfo) reports onCancel on the main thread, unless a test has called answerNextForTest:
// then that one sign-in reports onComplete with the test's data, as a WeChat app would.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static volatile Map<String, String> answerForTest;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public static void answerNextForTest(Map<String, String> data) {
        answerForTest = data;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        Map<String, String> data = answerForTest;
        answerForTest = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (data == null) listener.onCancel(media, 2);
            else listener.onComplete(media, 2, data);
        });
    }
}
