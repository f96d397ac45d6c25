/*
 * Shows one record fetched by the type and id in the intent. When boxDetailBean succeeds it fills
 * the name, title, content and image list; errorState shows its message as a toast.
 */
package com.torvebex.module_gold.ui.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_gold.R
import com.torvebex.module_gold.model.MerchantViewModel
import com.torvebex.module_gold.ui.adapter.GoldGalleryAdapter
import kotlinx.android.synthetic.main.activity_gold_msg.*
import luyao.util.ktx.base.BaseVMActivity

/**
 * 领到的金豆或格子广告的内容：发送人、内容和图片
 */
@Route(path = "/gold/msg")
class GoldMsgActivity : BaseVMActivity<MerchantViewModel>() {
    override fun providerVMClass() = MerchantViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_gold_msg

    override fun initData() {
        // Missing extras become empty strings, so the request is still sent.
        mViewModel.getBoxDetail(intent.getStringExtra("type") ?: "", intent.getStringExtra("id") ?: "")
    }

    override fun initView() {
        toolbar.initToolbar(this)
        rv_gallery.layoutManager = LinearLayoutManager(this)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.boxDetailBean.observe(this, Observer {
            if (it.status == Status.SUCCESS) it.data?.let { data ->
                tv_name.text = data.user_name
                tv_title.text = data.intro
                tv_content.text = data.content
                // A new adapter is created for each success and replaces the previous list.
                rv_gallery.adapter = GoldGalleryAdapter(this, data.images)
            }
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }
}
