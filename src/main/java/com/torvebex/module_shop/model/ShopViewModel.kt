/*
 * Loads one page of the store list. The search word, page number, type and the current location
 * code and coordinates from LocationManager are posted as JSON. The parsed list or an error is
 * published to shopListBean as a Resource.
 */
package com.torvebex.module_shop.model

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LocationManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_shop.bean.ShopListBean
import com.zhouyou.http.exception.ApiException
import java.util.HashMap

class ShopViewModel : RxBaseViewModel() {
    val shopListBean = MutableLiveData<Resource<ShopListBean>>()

    /**
     * 商品列表
     */
    @SuppressLint("CheckResult")
    fun getShopList(word: String, page: Int, type: String) {
        val map = HashMap<String, String>()
        map["name"] = word
        // The page number is sent as decimal text, for example 2 becomes "2".
        map["page"] = "$page"
        map["type"] = type
        // Location values are read when the call is made, so a request sent before LocationManager
        // is updated uses whatever it holds at that moment.
        map["code"] = LocationManager.CODE
        map["latitude"] = LocationManager.LAT.toString()
        map["longitude"] = LocationManager.LNG.toString()
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/store/lists",
                map,
                object : LoadingCallBack<ShopListBean>(this) {

                    override fun onSuccess(t: ShopListBean?) {
                        shopListBean.value = Resource.success(t)
                    }

                    override fun onFailure(e: ApiException) {
                        // The base failure handling runs before the error is posted, with the code
                        // converted to text.
                        super.onFailure(e)
                        shopListBean.value =
                            Resource.error(e.displayMessage, e.code.toString())
                    }
                })
        )
    }
}
