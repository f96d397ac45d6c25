// Stand-in for Umeng push's IUmengRegisterCallback (the push service is not rebuilt).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
