/*
 * Fetches shop categories, goods lists, goods details, order submissions and help text over HTTP,
 * and publishes each outcome into its own LiveData as a Resource for screens to observe. Every
 * request method follows one path: it builds a CallbackBuilder whose success and failure handlers
 * write to the matching LiveData, fills a HashMap of request fields, and posts it as JSON to a
 * fixed endpoint through EasyHttpHelper. An anonymous LoadingCallBack bound to this view model
 * relays start, success, failure and completion to the builder. The methods share no state beyond
 * their LiveData fields, so they can be called in any order, and a repeated call replaces the
 * earlier value once its response arrives.
 */
package com.torvebex.module_shop.model

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.torvebex.lib_base.bean.HelpInfoBean
import com.torvebex.lib_base.bean.UserShopCategoryBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_shop.bean.OrderDetailBean
import com.torvebex.module_shop.bean.ShopDetailBean
import com.torvebex.module_shop.bean.ShopGoodsListBean
import com.zhouyou.http.exception.ApiException

/**
 * Declared open, so other view models may extend it and inherit these LiveData fields and request
 * methods.
 */
open class ShopDetailViewModel : RxBaseViewModel() {

    /**
     * Each LiveData here holds the latest outcome of one request method: success wraps the parsed
     * bean, while error carries the ApiException display message and its code as a string.
     */
    val shopGoodsListBean = MutableLiveData<Resource<ShopGoodsListBean>>()
    val shopGoodsDetailBean = MutableLiveData<Resource<ShopDetailBean>>()
    val categoryList = MutableLiveData<Resource<ArrayList<UserShopCategoryBean>>>()
    val orderInfoBean = MutableLiveData<Resource<OrderDetailBean>>()
    val helpBean = MutableLiveData<Resource<HelpInfoBean>>()
    val gson = Gson()

    /**
     * 获取店铺分类
     */
    fun getCategoryList(storeId: String) {
        // The handlers are registered on the builder before the request is posted, so they are
        // already in place when the callback forwards a result.
        val builder = CallbackBuilder<ArrayList<UserShopCategoryBean>>()
        builder.onSuccess {
            // LiveData allows assigning value directly only on the main thread, so these handlers
            // rely on the callback running there.
            categoryList.value = Resource.success(it)
        }
        builder.onFailure {
            // The numeric code is turned into text, so a code of 500 reaches observers as "500".
            categoryList.value = Resource.error(it.displayMessage, it.code.toString())
        }

        val map: HashMap<String, Any> = HashMap()
        // Only the store id is sent, and this request carries no uid or token.
        map["store_id"] = storeId

        // EasyHttpHelper returns the subscription, which is handed to addToDisposable from
        // RxBaseViewModel.
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/category/getCateList",
                map
                , object : LoadingCallBack<ArrayList<UserShopCategoryBean>>(this) {
                    override fun onSuccess(result: ArrayList<UserShopCategoryBean>) {
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        // The base LoadingCallBack handling runs first, and only then does the
                        // builder's handler publish the error Resource.
                        super.onFailure(e)
                        builder.onFailureFunc.invoke(e)
                    }

                    override fun onCompleted() {
                        // For completion and start, the base behaviour also runs before the
                        // builder's handlers.
                        super.onCompleted()
                        builder.onCompletedFunc.invoke()
                    }

                    override fun onStart() {
                        super.onStart()
                        builder.onStartFunc.invoke()
                    }
                }
            )
        )
    }

    /**
     * 获取商品列表
     */
    fun getGoodsList(
        storeId: String,
        name: String,
        page: Int,
        categoryId: String,
        sort: String,
        priceType: String
    ) {
        val builder = CallbackBuilder<ShopGoodsListBean>()
        builder.onSuccess {
            shopGoodsListBean.value = Resource.success(it)
        }
        builder.onFailure {
            shopGoodsListBean.value = Resource.error(it.displayMessage, it.code.toString())
        }
        val map: HashMap<String, Any> = HashMap()
        // uid and token are read from LoginManager at call time, so the request uses whatever
        // session is current at that moment.
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        map["store_id"] = storeId
        // The page number is sent as text, so page 2 is posted as "2".
        map["page"] = page.toString()
        // name, category_id, sort and price_type are sent exactly as given, including empty
        // strings, because nothing here filters or checks them.
        map["name"] = name
        map["category_id"] = categoryId
        map["sort"] = sort
        map["price_type"] = priceType
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/item/lists",
                map
                , object : LoadingCallBack<ShopGoodsListBean>(this) {
                    override fun onSuccess(result: ShopGoodsListBean) {
                        // The parsed list bean goes straight to the builder, which publishes it to
                        // shopGoodsListBean.
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        super.onFailure(e)
                        builder.onFailureFunc.invoke(e)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        builder.onCompletedFunc.invoke()
                    }

                    override fun onStart() {
                        super.onStart()
                        builder.onStartFunc.invoke()
                    }
                }
            )
        )
    }

    /**
     * 获取商品详情
     */
    fun getGoodsDetail(itemId: String) {
        val builder = CallbackBuilder<ShopDetailBean>()
        builder.onSuccess {
            shopGoodsDetailBean.value = Resource.success(it)
        }
        builder.onFailure {
            shopGoodsDetailBean.value = Resource.error(it.displayMessage, it.code.toString())
        }

        val map: HashMap<String, Any> = HashMap()
        // Goods detail needs only item_id and sends no login fields.
        map["item_id"] = itemId
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/item/detail",
                map
                , object : LoadingCallBack<ShopDetailBean>(this) {
                    override fun onSuccess(result: ShopDetailBean) {
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        super.onFailure(e)
                        builder.onFailureFunc.invoke(e)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        builder.onCompletedFunc.invoke()
                    }

                    override fun onStart() {
                        super.onStart()
                        builder.onStartFunc.invoke()
                    }
                }
            )
        )
    }

    /**
     * 提交订单
     */
    fun buyNow(itemId: String, itemSpec: String, itemNum: Int) {
        val builder = CallbackBuilder<OrderDetailBean>()
        builder.onSuccess {
            // A successful submission publishes the returned order bean, so observers of
            // orderInfoBean see the created order.
            orderInfoBean.value = Resource.success(it)
        }
        builder.onFailure {
            orderInfoBean.value = Resource.error(it.displayMessage, it.code.toString())
        }

        val map: HashMap<String, Any> = HashMap()
        // Submitting an order sends the current session's uid and token, read from LoginManager at
        // call time like the goods list.
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        map["item_id"] = itemId
        map["item_spec"] = itemSpec
        // The quantity is posted as text, so 3 becomes "3". No range check is made here, so a zero
        // or negative count reaches the server unchanged.
        map["item_num"] = itemNum.toString()
        // refer is always the literal "android" for orders placed through this method.
        map["refer"] = "android"

        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/order/submitOrder", map,
                object : LoadingCallBack<OrderDetailBean>(this) {
                    override fun onSuccess(result: OrderDetailBean) {
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        super.onFailure(e)
                        builder.onFailureFunc.invoke(e)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        builder.onCompletedFunc.invoke()
                    }

                    override fun onStart() {
                        super.onStart()
                        builder.onStartFunc.invoke()
                    }

                }
            )
        )
    }

    /**
     * 获取帮助
     */
    fun getHelpInfo(id: String) {
        val builder = CallbackBuilder<HelpInfoBean>()
        builder.onSuccess {
            helpBean.value = Resource.success(it)
        }
        builder.onFailure {
            helpBean.value = Resource.error(it.displayMessage, it.code.toString())
        }

        val map: HashMap<String, Any> = HashMap()
        // Help text is looked up by id alone, without login fields.
        map["id"] = id
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/app/help", map,
                object : LoadingCallBack<HelpInfoBean>(this) {
                    override fun onSuccess(result: HelpInfoBean) {
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        super.onFailure(e)
                        // Failures reach helpBean as an error Resource only after the base failure
                        // handling has run.
                        builder.onFailureFunc.invoke(e)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        builder.onCompletedFunc.invoke()
                    }

                    override fun onStart() {
                        super.onStart()
                        builder.onStartFunc.invoke()
                    }
                }
            )
        )
    }
}
