// Stand-in for Umeng share's UMAuthListener: told how a third-party sign-in ended.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA media);

    void onComplete(SHARE_MEDIA media, int action, Map<String, String> data);

    void onCancel(SHARE_MEDIA media, int action);

    void onError(SHARE_MEDIA media, int action, Throwable t);
}
