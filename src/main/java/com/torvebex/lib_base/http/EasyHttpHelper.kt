/*
 * All three postJson overloads end in EasyHttp.post and return its Disposable, which lets the
 * caller cancel the request.
 */
package com.torvebex.lib_base.http

import android.app.Application
import com.google.gson.Gson
import com.torvebex.lib_base.R
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBack
import io.reactivex.disposables.Disposable

/**
 * 网络请求入口：以 JSON 体 POST 到 base_url 下的接口
 */
object EasyHttpHelper {

    /**
     * Must run before any postJson call; it gives EasyHttp the Application and the base URL from
     * the base_url string resource.
     */
    fun init(app: Application, debug: Boolean) {
        EasyHttp.init(app)
        EasyHttp.setBaseUrl(app.getString(R.string.base_url))
    }

    /**
     * Serializes the map with a fresh Gson into the body, so mapOf("page" to 1) is sent as
     * {"page":1}.
     */
    fun <T> postJson(url: String, params: Map<String, Any?>, callback: CallBack<T>): Disposable =
        postJson(url, Gson().toJson(params), callback)

    fun <T> postJson(url: String, json: String, callback: CallBack<T>): Disposable =
        EasyHttp.post(url, json, callback)

    fun <T> postJson(url: String, callback: CallBack<T>): Disposable =
        EasyHttp.post(url, null, callback)
}
