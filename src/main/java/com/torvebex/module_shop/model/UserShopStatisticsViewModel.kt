/*
 * Fetches the summary statistics of the store passed in and posts them to userShopStatisticsBean
 * as a success or error Resource. The request is authenticated with the uid and token from
 * LoginManager.
 */
package com.torvebex.module_shop.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.loadingCallback
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_shop.bean.UserShopStatisticsBean

class UserShopStatisticsViewModel : RxBaseViewModel() {
    val userShopStatisticsBean: MutableLiveData<Resource<UserShopStatisticsBean>> = MutableLiveData()

    fun getStatisticsInfo(storeId: String) {
        val rMap = hashMapOf<String, Any>()
        rMap["uid"] = LoginManager.getUserId()
        rMap["token"] = LoginManager.getToken()
        rMap["store_id"] = storeId
        EasyHttpHelper.postJson("/index.php/api/user_store/index", rMap,
            loadingCallback<UserShopStatisticsBean>(this) {
                onSuccess {
                    userShopStatisticsBean.value = Resource.success(it)
                }
                // The error keeps the failure's display message, and its code is turned into a
                // string.
                onFailure { userShopStatisticsBean.value = Resource.error(it.displayMessage, it.code.toString()) }
            }).run {
                // The request is tied to this view model's disposables, like the other shop
                // requests.
                addToDisposable(this)
            }
    }
}
