/*
 * Looks up address suggestions for a region and keyword over HTTP and publishes the outcome as a
 * Resource through listBean. getAddressList builds the query URL from a string resource, sends it
 * asynchronously with this model's own OkHttpClient, and parses the JSON reply with Gson. The
 * OkHttp callback posts results with postValue, so observers receive them on the main thread.
 */
package com.torvebex.module_shop.model

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.torvebex.lib_base.bean.MapAddressListBean
import com.torvebex.lib_base.bean.MapItemBean
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.lib_base.utils.Logger
import com.torvebex.module_shop.R
import com.zhouyou.http.EasyHttp
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class MapAddressViewModel : RxBaseViewModel() {

    /**
     * Receives either success with the suggestion list or an error with a message and code.
     * Nothing is posted until a reply or a failure arrives.
     */
    val listBean = MutableLiveData<Resource<ArrayList<MapItemBean>>>()

    val gson = Gson()

    var okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()


    fun getAddressList(region:String, keyword:String) {
        // Region and keyword are URL-encoded as UTF-8, so spaces or non-ASCII text stay within
        // their own query parameters.
        val url = EasyHttp.getContext().getString(R.string.map_suggestion_url) +
                "?region=${URLEncoder.encode(region,"UTF-8")}&" +
                "keyword=${URLEncoder.encode(keyword,"UTF-8")}&key=YOUR_MAP_API_KEY"
        val request = Request.Builder().url(url).get().build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Network failures always carry the fixed code "100000", and the exception message
                // may be null.
                listBean.postValue(Resource.error(e.message, "100000"))
            }

            override fun onResponse(call: Call, response: Response) {
                val str =response.body?.string()
                Logger.e("map address $str")
                // A malformed body yields null here instead of throwing, and that null leads to
                // the error branch.
                val data = try { gson.fromJson<MapAddressListBean>(str, MapAddressListBean::class.java) } catch (e: JsonParseException) { null }
                // Only status 0 counts as success. Any other status is reported with the service's
                // own message; a body that is no JSON reply, with the HTTP status.
                if(data?.status ==0){
                    listBean.postValue(Resource.success(data.data))
                }else{
                    // For example, if parsing gives null on an HTTP 502, the HTTP reason phrase is
                    // posted with the code "502".
                    listBean.postValue(Resource.error(data?.message ?: response.message,(data?.status ?: response.code).toString()))
                }

            }

        })
    }
}
