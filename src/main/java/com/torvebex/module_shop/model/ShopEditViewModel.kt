/*
 * Extends ShopDetailViewModel with goods-image deletion and with the add and edit submissions.
 * Both submissions serialise the bean through uploadGson to a JsonObject, so files become base64
 * text, and then post it. Results for either land in the one editGoodsBean, so an observer cannot
 * tell an add from an edit.
 */
package com.torvebex.module_shop.model

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.loadingCallback
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_shop.bean.EditGoodsRequestBean

/**
 * 商品新增与编辑。分类列表和商品详情沿用 ShopDetailViewModel，这里加删图和提交
 */
class ShopEditViewModel : ShopDetailViewModel() {

    val editGoodsBean = MutableLiveData<Resource<Any>>()

    /**
     * 删除服务器上已有的商品图片
     */
    fun deleteGoodsImage(imageId: String, itemId: String?) {
        // The empty callback updates no LiveData, so the caller gets no result from this request.
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user_store/delPhoto",
                hashMapOf(
                    Pair("uid", LoginManager.getUserId()),
                    Pair("token", LoginManager.getToken()),
                    Pair("image_id", imageId),
                    Pair("item_id", itemId)
                ),
                loadingCallback<Any?>(this) {})
        )
    }

    fun addShopGoods(bean: EditGoodsRequestBean) {
        // Converting to a tree rather than a string lets editShopGoods add a field before sending.
        submit("/index.php/api/item/add", uploadGson.toJsonTree(bean).asJsonObject)
    }

    fun editShopGoods(bean: EditGoodsRequestBean, itemId: String?) {
        // The edit body is the add body plus item_id; if the bean already serialises an item_id,
        // this value replaces it.
        submit("/index.php/api/item/edit", uploadGson.toJsonTree(bean).asJsonObject.apply { addProperty("item_id", itemId) })
    }

    private fun submit(url: String, body: JsonObject) {
        addToDisposable(
            EasyHttpHelper.postJson(url, body.toString(), loadingCallback<Any?>(this) {
                onSuccess { editGoodsBean.value = Resource.success(it) }
                onFailure { editGoodsBean.value = Resource.error(it.displayMessage, it.code.toString()) }
            })
        )
    }
}
