/*
 * Loads one page of orders of a given type for the logged-in user's store and publishes the
 * outcome to orderListBean. The store id comes from LoginManager, not from the caller. The request
 * is registered with the base view model's disposables.
 */
package com.torvebex.module_shop.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.loadingCallback
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_shop.bean.UserShopOrderListBean

class UserShopOrderViewModel : RxBaseViewModel() {
    val orderListBean: MutableLiveData<Resource<UserShopOrderListBean>> = MutableLiveData()
    fun getOrderList(type: String, page: Int) {
        val rMap = hashMapOf<String, Any>()
        rMap["uid"] = LoginManager.getUserId()
        rMap["token"] = LoginManager.getToken()
        // The caller picks only the type and page, so the store is always the one held by
        // LoginManager.
        rMap["store_id"] = LoginManager.getStoreId()
        rMap["type"] = type
        rMap["page"] = page.toString()
        EasyHttpHelper.postJson("/index.php/api/user_store/orderLists", rMap,
            loadingCallback<UserShopOrderListBean>(this) {
                onSuccess {
                    orderListBean.value = Resource.success(it)
                }

                // A failure is stored as an error Resource with the display message and the
                // numeric code as a string, such as "500".
                onFailure { orderListBean.value = Resource.error(it.displayMessage, it.code.toString()) }

            }).run {
                addToDisposable(this)
            }
    }
}
