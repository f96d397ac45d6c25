/*
 * Handles a store's goods through JSON POST requests: it loads one page of the goods list, adds an
 * item and deletes an item. Each request uses a loading callback tied to this view model, and the
 * returned request is registered with the base class's disposables. Only the list request
 * publishes a result, through shopGoodsListBean. The list and delete bodies carry uid and token
 * from LoginManager, while add sends the request bean as Gson JSON.
 */
package com.torvebex.module_shop.model

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.loadingCallback
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_shop.bean.AddGoodsRequestBean
import com.torvebex.module_shop.bean.ShopGoodsListBean

class UserShopGoodsViewModel : RxBaseViewModel() {
    /**
     * Holds the latest list outcome: Resource.success with the parsed bean, or Resource.error with
     * the failure's display message and its code as a string.
     */
    val shopGoodsListBean: MutableLiveData<Resource<ShopGoodsListBean>> = MutableLiveData()
    val gson = Gson()

    fun getGoodsList(storeId: String, page: Int) {
        val rMap = hashMapOf<String, Any>()
        rMap["uid"] = LoginManager.getUserId()
        rMap["token"] = LoginManager.getToken()
        rMap["store_id"] = storeId
        // The page goes as a string, so page 2 is sent as "2".
        rMap["page"] = page.toString()
        EasyHttpHelper.postJson("/index.php/api/user_store/lists", rMap,
            loadingCallback<ShopGoodsListBean>(this) {
                onSuccess {
                    shopGoodsListBean.value = Resource.success(it)
                }

                onFailure { shopGoodsListBean.value = Resource.error(it.displayMessage, it.code.toString()) }

            }).run {
                // Registers the request returned by postJson with this view model's disposables.
                addToDisposable(this)
            }
    }

    fun addGoods(requestBean: AddGoodsRequestBean) {
        // Only the bean's own fields are serialized; uid and token are not added here.
        val json = gson.toJson(requestBean)
        EasyHttpHelper.postJson("/index.php/api/item/add", json,
            loadingCallback<Boolean>(this) {
                onSuccess { }
                onFailure { }
            }).run {
                addToDisposable(this)
            }
    }

    fun deleteGoods(itemId: String, storeId: String) {
        val rMap = hashMapOf<String, Any>()
        rMap["uid"] = LoginManager.getUserId()
        rMap["token"] = LoginManager.getToken()
        rMap["store_id"] = storeId
        rMap["item_id"] = itemId
        EasyHttpHelper.postJson("/index.php/api/item/delete", rMap,
            loadingCallback<Boolean>(this) {
                onSuccess {  }
                onFailure {  }
            }).run {
                addToDisposable(this)
            }
    }
}
