// Stand-in for Umeng share's PlatformConfig: the share/sign-in service is not rebuilt, so the keys are accepted and unused.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String secret) {
    }
}
