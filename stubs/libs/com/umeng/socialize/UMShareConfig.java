// Stand-in for Umeng share's UMShareConfig: the share service is not rebuilt, so the settings are accepted and unused.
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }

    public UMShareConfig isOpenShareEditActivity(boolean open) {
        return this;
    }

    public UMShareConfig setSinaAuthType(int type) {
        return this;
    }

    public UMShareConfig setFacebookAuthType(int type) {
        return this;
    }

    public UMShareConfig setShareToLinkedInFriendScope(int scope) {
        return this;
    }
}
