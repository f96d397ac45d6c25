/*
 * Collects a blessing's content, count, amount, type, range, command text and up to nine pictures,
 * then sends them through GoldSendDetailViewModel.send with the location held in LocationManager.
 * Pictures live in picAdapter behind a fixed add-button item at position 0, so the picker limit,
 * the delete handler and send all count real pictures from index 1. A successful sendBean closes
 * the host activity, and errors appear as toasts.
 */
package com.torvebex.module_gold.ui.ui.send

import android.app.Activity
import android.content.Intent
import android.widget.RadioButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvebex.lib_base.bean.ImageBean
import com.torvebex.lib_base.manager.LocationManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_gold.R
import com.torvebex.module_gold.bean.GoldSendRequestBean
import com.torvebex.module_gold.model.GoldSendDetailViewModel
import com.torvebex.module_gold.ui.adapter.SelectPicAdapter
import java.io.File
import kotlinx.android.synthetic.main.fragment_gold_send_blessing.*
import luyao.util.ktx.base.BaseVMFragment

/**
 * 发祝福：内容、个数、金额、类型、范围、口令和图片，在当前位置发出
 */
@Route(path = "/gold/send_blessing")
class GoldSendBlessingFragment : BaseVMFragment<GoldSendDetailViewModel>() {
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private val CODE_SELECT_IMAGE = 252
    private val MAX_IMAGE = 9
    /**
     * Item 0 is always the empty add placeholder, and real pictures follow it.
     */
    val picAdapter = SelectPicAdapter()

    override fun providerVMClass() = GoldSendDetailViewModel::class.java

    override fun getLayoutResId() = R.layout.fragment_gold_send_blessing

    override fun initView() {
        rv_pic.layoutManager = GridLayoutManager(activity, 3)
        picAdapter.bindToRecyclerView(rv_pic)
        // 第一个是添加按钮
        picAdapter.addData(ImageBean("", "", ""))
        picAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            if (view.id == R.id.btn_delete) picAdapter.remove(position)
            else if (position == 0) {
                // Free slots, counting the placeholder: with only the placeholder (size 1) left is
                // 9; with nine pictures (size 10) left is 0 and the picker is not opened.
                val left = MAX_IMAGE + 1 - picAdapter.data.size
                if (left <= 0) {
                    showInfoToast("最多只能选${MAX_IMAGE}张")
                    return@OnItemChildClickListener
                }
                // The picker is capped at the free slots, so one pick cannot push the list past
                // MAX_IMAGE.
                Boxing.of(BoxingConfig(BoxingConfig.Mode.MULTI_IMG).withMaxCount(left))
                    .withIntent(activity!!, BoxingActivity::class.java).start(this, CODE_SELECT_IMAGE)
            }
        }
        btn_send.clickWithTrigger { send() }
    }

    override fun initData() {
    }

    private fun send() {
        val images = ArrayList<File>()
        // Starts at 1 to skip the add placeholder.
        for (i in 1 until picAdapter.data.size) images.add(File(picAdapter.data[i].path))
        // Range is the 1-based position of the checked button in rg_range, so the third button
        // gives 3. With nothing checked, the lookup finds no view, indexOfChild gives -1 and range
        // becomes 0.
        val range = rg_range.indexOfChild(rg_range.findViewById<RadioButton>(rg_range.checkedRadioButtonId)) + 1
        // Type is "2" when rb_type_bean is checked and "3" otherwise; latitude and longitude are
        // sent as text.
        mViewModel.send(GoldSendRequestBean(LocationManager.CODE, et_content.text.toString(), images,
            LocationManager.LAT.toString(), LocationManager.LNG.toString(), et_num.text.toString().trim(),
            et_price.text.toString().trim(), range.toString(), "", if (rb_type_bean.isChecked) "2" else "3", "",
            et_command.text.toString().trim(), et_display_content.text.toString()))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_SELECT_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            // Each chosen picture is appended after the existing ones, so the placeholder stays
            // first.
            Boxing.getResult(data)?.forEach { picAdapter.addData(ImageBean("", it.path, "")) }
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.sendBean.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                showInfoToast("发送成功")
                // Finishes the whole host activity, not just this fragment.
                activity?.finish()
            }
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }
}
