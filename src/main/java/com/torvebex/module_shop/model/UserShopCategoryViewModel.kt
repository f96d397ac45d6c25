/*
 * Loads, adds, edits and deletes a store's product categories. Each public method builds a
 * parameter map, posts it as JSON to one endpoint through EasyHttpHelper and registers the request
 * with addToDisposable. The response goes through loadingCallback into a LiveData as a Resource
 * success or error. Add, edit and delete all write to editCategoryBean, so an observer cannot tell
 * which call produced a value, and the last response to arrive replaces earlier ones. The three
 * write calls also send uid and token from LoginManager, while the list and detail reads send only
 * an id.
 */
package com.torvebex.module_shop.model

import androidx.lifecycle.MutableLiveData

import com.torvebex.lib_base.bean.UserShopCategoryBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_shop.bean.UserShopCategoryDetailBean
import com.zhouyou.http.exception.ApiException

class UserShopCategoryViewModel : RxBaseViewModel() {
    /**
     * Set only by getCategoryList: a success carries the server's category list, and a failure
     * carries the message and code.
     */
    val categoryList = MutableLiveData<Resource<ArrayList<UserShopCategoryBean>>>()
    /**
     * Shared result channel for add, edit and delete; the payload is untyped because those three
     * requests are posted as Any.
     */
    val editCategoryBean = MutableLiveData<Resource<Any>>()
    /**
     * Set only by getCategoryDetail.
     */
    val userShopCategoryDetailBean = MutableLiveData<Resource<UserShopCategoryDetailBean>>()

    /**
     * Wraps the builder's handlers in a loading callback bound to this view model.
     */
    private inline fun <reified T> loadingCallback(builder: CallbackBuilder<T>): LoadingCallBack<T> =
        object : LoadingCallBack<T>(this) {
            // The result is passed to the builder's success handler and nowhere else.
            override fun onSuccess(result: T) {
                builder.onSuccessFunc.invoke(result)
            }

            override fun onFailure(e: ApiException) {
                // The base LoadingCallBack handling runs before the builder's handler, and the
                // same order holds for completion and start below.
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

    fun getCategoryList(storeId: String) {
        val params = HashMap<String, Any?>()
        // The list request is keyed by store_id alone, with no user credentials.
        params["store_id"] = storeId
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/category/getCateList", params,
            loadingCallback(CallbackBuilder<ArrayList<UserShopCategoryBean>>().apply {
                onSuccess {
                    categoryList.value = Resource.success(it)
                }
                onFailure {
                    // ApiException's code is turned into a string because Resource.error takes the
                    // message and code as strings.
                    categoryList.value = Resource.error(it.displayMessage, it.code.toString())
                }
            })))
    }

    fun getCategoryDetail(cid: String) {
        val params = HashMap<String, Any?>()
        // The category is identified by c_id, the same key that editCategory and deleteCategory
        // send.
        params["c_id"] = cid
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/store/cateDetail", params,
            loadingCallback(CallbackBuilder<UserShopCategoryDetailBean>().apply {
                onSuccess {
                    userShopCategoryDetailBean.value = Resource.success(it)
                }
                onFailure {
                    userShopCategoryDetailBean.value = Resource.error(it.displayMessage, it.code.toString())
                }
            })))
    }

    /**
     * 编辑分类
     * @param name String
     * @param cid String
     */
    fun editCategory(name: String, cid: String) {
        val params = HashMap<String, Any?>()
        // Credentials are read from LoginManager at call time, so the current login state is sent
        // with each write.
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["name"] = name
        params["c_id"] = cid
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/store/editCate", params,
            loadingCallback(CallbackBuilder<Any>().apply {
                onSuccess {
                    editCategoryBean.value = Resource.success(it)
                }
                onFailure {
                    editCategoryBean.value = Resource.error(it.displayMessage, it.code.toString())
                }
            })))
    }

    fun addCategory(name: String, storeId: String) {
        val params = HashMap<String, Any?>()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["name"] = name
        params["store_id"] = storeId
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/store/addCate", params,
            loadingCallback(CallbackBuilder<Any>().apply {
                onSuccess {
                    // A successful add is reported on editCategoryBean, the same channel as an
                    // edit.
                    editCategoryBean.value = Resource.success(it)
                }
                onFailure {
                    editCategoryBean.value = Resource.error(it.displayMessage, it.code.toString())
                }
            })))
    }

    fun deleteCategory(storeId: String, cid: String) {
        val params = HashMap<String, Any?>()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        // Delete sends both the store and the category id, unlike edit, which sends only c_id.
        params["store_id"] = storeId
        params["c_id"] = cid
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/store/cateDel", params,
            loadingCallback(CallbackBuilder<Any>().apply {
                onSuccess {
                    // A deletion result also lands on editCategoryBean and overwrites any pending
                    // add or edit result.
                    editCategoryBean.value = Resource.success(it)
                }
                onFailure {
                    editCategoryBean.value = Resource.error(it.displayMessage, it.code.toString())
                }
            })))
    }
}
