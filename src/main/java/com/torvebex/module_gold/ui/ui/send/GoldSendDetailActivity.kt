/*
 * Hosts a fragment found through ARouter at "/gold/receive". The caller's "type" extra (2 when
 * absent) is handed to that fragment, which is then added to fl_content.
 */
package com.torvebex.module_gold.ui.ui.send

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.module_gold.R
import kotlinx.android.synthetic.main.activity_gold_send_detail.*
import luyao.util.ktx.base.BaseActivity

/**
 * 发送记录：按 type 显示金豆明细
 */
@Route(path = "/gold/send_detail")
class GoldSendDetailActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.activity_gold_send_detail

    override fun initData() {
    }

    override fun initView() {
        toolbar.initToolbar(this)
        // The navigation result is cast straight to Fragment, so the route must resolve to a
        // Fragment.
        val fragment = ARouter.getInstance().build("/gold/receive").withInt("type", intent.getIntExtra("type", 2)).navigation() as Fragment
        supportFragmentManager.beginTransaction().add(R.id.fl_content, fragment).commit()
    }
}
