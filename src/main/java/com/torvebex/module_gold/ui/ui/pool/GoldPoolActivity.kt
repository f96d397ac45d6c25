/*
 * Shows a gold pool summary screen. initData asks the view model for the pool info, and the
 * listBean observer fills the three amount labels and keeps the bean. The out button forwards the
 * kept bean to "/gold/out". The toolbar's right button shows help text from the view model. The
 * first tap only requests that text with the key "10016", and the helpBean observer opens the
 * dialog when it arrives.
 */
package com.torvebex.module_gold.ui.ui.pool

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.jindou.widget.MyToolBar
import com.torvebex.lib_base.dialog.HintDialog
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.module_gold.R
import com.torvebex.module_gold.bean.GoldPoolBean
import com.torvebex.module_gold.model.GoldPoolViewModel
import luyao.util.ktx.base.BaseVMActivity

@Route(path = "/gold/pool")
class GoldPoolActivity : BaseVMActivity<GoldPoolViewModel>() {
    /**
     * Set only in the SUCCESS branch of the listBean observer, so it stays null until a load
     * succeeds. A tap on the out button before then passes a null "info" parcelable.
     */
    var goldPoolInfo: GoldPoolBean? = null

    override fun providerVMClass() = GoldPoolViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_gold_pool

    override fun initData() {
        mViewModel.getGoldPoolInfo()
    }

    override fun initView() {
        findViewById<MyToolBar>(R.id.toolbar).initToolbar(this)
        findViewById<MyToolBar>(R.id.toolbar).setOnToolbarClickListener(object : MyToolBar.onToolbarClickLisenter {
            override fun onRight() {
                // The first tap only starts the request, and the helpBean observer shows the
                // dialog once it arrives. Later taps reuse the loaded data and open the dialog
                // straight away.
                if (mViewModel.helpBean.value?.data == null) {
                    mViewModel.getHelpInfo("10016")
                } else run { mViewModel.helpBean.value?.data?.content?.let { showHelpDialog(it) } }

            }

            override fun onLeft() {

            }
        })

        findViewById<Button>(R.id.btn_out).clickWithTrigger {
            ARouter.getInstance().build("/gold/out")
                .withParcelable("info", goldPoolInfo)
                .navigation()
        }

    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.listBean.observe(this, Observer {
            it.apply {
                // Every status other than SUCCESS is ignored, so the labels keep their layout
                // defaults or their last loaded values.
                when (status) {
                    Status.SUCCESS -> {
                        data?.let {
                            goldPoolInfo = it
                            // Each amount is written with a ￥ prefix and the bean's value as it
                            // stands, with no number formatting.
                            findViewById<TextView>(R.id.tv_my_gold).text = "￥${it.myjinbiPrice}"


                            findViewById<TextView>(R.id.tv_gold_pool_today_count).text = "￥${it.dayjinbi}"
                            findViewById<TextView>(R.id.tv_gold_pool_all_count).text = "￥${it.myjinbi}"
                        }
                    }
                }
            }
        })
        mViewModel.helpBean.observe(this, Observer {
            it.apply {
                when (status) {
                    Status.SUCCESS -> {
                        data?.let {
                            it.content?.let { content -> showHelpDialog(content) }
                        }
                    }
                }
            }
        })
    }

    /**
     * The dialog has a single confirm button whose listener does nothing.
     */
    private fun showHelpDialog(content: String) {
        val hintDialog = HintDialog(this)
        hintDialog.setContent(getString(R.string.tips),
            content).setBtnContent(getString(R.string.confirm), null).setOnClickListener(object : HintDialog.onClickEnterListener {
            override fun onLeft() {

            }

            override fun onRight() {

            }
        })
        hintDialog.show()
    }
}
