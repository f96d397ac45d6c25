/*
 * Runs the merchant application requests. Help texts fetched by id are routed into one of two
 * LiveData, chosen by that id. The application form is stamped with the current user's id and
 * posted as JSON built by uploadGson. uploadGson is shared across the module and turns every File
 * in a request bean into base64 text.
 */
package com.torvebex.module_shop.model

import android.util.Base64

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.torvebex.lib_base.bean.HelpInfoBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.loadingCallback
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_shop.bean.ShopApplyRequestBean

import java.io.File

/**
 * 商家入驻。帮助说明 10013 进 helpBean，10014 进 disclaimerBean；申请结果进 applyBean
 */
class ShopApplyViewModel : RxBaseViewModel() {

    val helpBean = MutableLiveData<Resource<HelpInfoBean>>()

    val disclaimerBean = MutableLiveData<Resource<HelpInfoBean>>()

    val applyBean = MutableLiveData<Resource<Any>>()

    fun getHelpInfo(id: String) {
        // Only "10014" goes to disclaimerBean; every other id, not just "10013", lands in
        // helpBean.
        val target = if (id == "10014") disclaimerBean else helpBean
        addToDisposable(
            EasyHttpHelper.postJson("/index.php/api/app/help", hashMapOf(Pair("id", id)),
                loadingCallback<HelpInfoBean?>(this) {
                    onSuccess { target.value = Resource.success(it) }
                    onFailure { target.value = Resource.error(it.displayMessage, it.code.toString()) }
                })
        )
    }

    fun apply(bean: ShopApplyRequestBean) {
        // 申请人总是当前登录用户
        bean.uid = LoginManager.getUserId()
        addToDisposable(
            EasyHttpHelper.postJson("/index.php/api/store/apply", uploadGson.toJson(bean),
                loadingCallback<Any?>(this) {
                    onSuccess { applyBean.value = Resource.success(it) }
                    onFailure { applyBean.value = Resource.error(it.displayMessage, it.code.toString()) }
                })
        )
    }
}

/**
 * 请求里的图片文件（File）以 base64 文本写进 JSON
 */
internal val uploadGson: Gson = GsonBuilder().registerTypeHierarchyAdapter(File::class.java,
    JsonSerializer<File> { file, _, _ -> JsonPrimitive(Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)) })
    .create()
