/*
 * Lets the user view, add, rename and delete the shop categories of the logged-in store. The view
 * model loads the list, and a success on its categoryList LiveData refills the categoryList field
 * and then notifies the adapter that was built with it. Edits arrive as ShopCategoryEvent posts,
 * handled on the main thread and routed by flag to view model calls. A success on editCategoryBean
 * reloads the whole list. The EventBus registration made in initData is removed in onDestroyView.
 */
package com.torvebex.module_shop.ui.fragmrnt

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.torvebex.lib_base.bean.UserShopCategoryBean
import com.torvebex.lib_base.event.ShopCategoryEvent
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.KeyboardUtil
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_shop.R
import com.torvebex.module_shop.adapter.ShopCategoryAdapter
import com.torvebex.module_shop.model.UserShopCategoryViewModel

import kotlinx.android.synthetic.main.fragment_shop_category_manager.*

import luyao.util.ktx.base.BaseVMFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/shop/manager_category")
class ShopCategoryManagerFragment: BaseVMFragment<UserShopCategoryViewModel>() {

    /**
     * Read once when the fragment is constructed. initData asks LoginManager again instead of
     * using this field.
     */
    val storeId = LoginManager.getStoreId()

    /**
     * Passed to the adapter in initView. The categoryList observer clears and refills it, then
     * notifies the adapter, so no new adapter is created on reload.
     */
    var categoryList = arrayListOf<UserShopCategoryBean>()

    lateinit var mAdapter:ShopCategoryAdapter

    override fun providerVMClass(): Class<UserShopCategoryViewModel> {
        return UserShopCategoryViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return  R.layout.fragment_shop_category_manager
    }

    override fun initData() {
        mViewModel.getCategoryList(LoginManager.getStoreId())
        // Needed for onEditCategoryEvent to receive events. It is balanced by the unregister call
        // in onDestroyView.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        mAdapter = ShopCategoryAdapter(activity!!, categoryList)
        val linearLayoutManager = LinearLayoutManager(activity!!)
        rv_content.adapter = mAdapter
        rv_content.layoutManager = linearLayoutManager

        mAdapter.setEnableLoadMore(false)

        // The new row starts in edit mode with no category_id. Saving it with flag 1 therefore
        // goes to addCategory, and deleting it with flag 2 only removes it locally.
        btn_add_category.clickWithTrigger {
            val bean = UserShopCategoryBean()
            bean.isEdit = true
            mAdapter.addData(bean)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditCategoryEvent(event : ShopCategoryEvent) {
        val content = event.content
        // Closes the soft keyboard from the edit field before any flag is handled.
        KeyboardUtil.hideKeyboard(btn_add_category)
        when(event.flag) {
            // add a new category or rename an existing one
            1 -> {
                // A bean whose category_id is null or "" is added under storeId; one with an id
                // such as "12" is renamed. A null name does nothing in either case.
                if (!TextUtils.isEmpty(content?.category_id)) {
                    content?.name?.let { mViewModel.editCategory(it, content.category_id) }
                }
                else {
                    content?.name?.let { mViewModel.addCategory(it, storeId) }
                }
            }
            // delete; unsaved items are only removed locally
            2 -> {
                if (!TextUtils.isEmpty(content?.category_id)) {
                    content?.category_id?.let { mViewModel.deleteCategory(storeId, it) }
                }
                else {
                    // Removes the bean by equality from the adapter's data. No request is sent,
                    // because the row was never stored.
                    mAdapter.data.remove(content)
                    mAdapter.notifyDataSetChanged()
                }
            }
            // reload the list
            3 -> mViewModel.getCategoryList(storeId)
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.categoryList.observe(this, Observer { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // Clearing first makes a reload replace the rows instead of appending to them.
                    // If the data is null, the list stays empty.
                    categoryList.clear()
                    resource.data?.let {
                        categoryList.addAll(it)
                    }
                    mAdapter.notifyDataSetChanged()
                }
                Status.ERROR -> {
                }
                Status.LOADING -> {
                }
            }
        })
        mViewModel.editCategoryBean.observe(this, Observer { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // Any success on editCategoryBean triggers a full reload, so the rows match
                    // the stored state.
                    mViewModel.getCategoryList(storeId)
                }
                Status.ERROR -> {

                }
                Status.LOADING -> {

                }
            }
        })
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // A toast is shown only when the error carries a message.
        e.message?.let { showInfoToast(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
