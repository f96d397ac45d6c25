/*
 * Shows a QR code screen and lets the user save it to the gallery. initView draws a QR code
 * locally from codeUrl into iv_code and wires the save button. initData asks the view model for
 * the code image and for help text. startObserve reacts to those two LiveData results: it fills
 * tv_tips and swaps the image for the server one.
 */
package com.torvebex.module_user.ui.setting

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.Toast
import androidx.lifecycle.Observer
import cn.bertsir.zbar.utils.QRUtils
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.thriy.glide.GlideApp
import com.torvebex.lib_base.utils.ImageUtil
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.module_user.R
import com.torvebex.module_user.model.StrategyViewModel
import kotlinx.android.synthetic.main.activity_strategy.*
import luyao.util.ktx.base.BaseVMActivity
import luyao.util.ktx.ext.toast

@Route(path = "/user/strategy")
class StrategyActivity : BaseVMActivity<StrategyViewModel>() {
    /**
     * Holds the QR code drawn locally from codeUrl. btn_save saves the image iv_code shows, which is
     * this bitmap until Glide replaces it with the image from z_url.
     */
    var bitmap:Bitmap?=null

    override fun providerVMClass(): Class<StrategyViewModel> = StrategyViewModel::class.java
    var codeUrl="https://www.baidu.com"
    override fun getLayoutResId() = R.layout.activity_strategy

    override fun initData() {
        mViewModel.getCode()
        mViewModel.getHelpInfo("10017")
    }

    override fun initView() {
        toolbar.initToolbar(this)
        bitmap=QRUtils.getInstance().createQRCode(codeUrl)
        iv_code.setImageBitmap(bitmap)
        btn_save.clickWithTrigger {
            // Saves whatever iv_code shows now; if its drawable is not a BitmapDrawable, it falls
            // back to the locally drawn QR bitmap.
            ImageUtil.saveBmp2Gallery(this,(iv_code.drawable as? BitmapDrawable)?.bitmap ?: bitmap,"strategyCode")
            toast("保存图片成功", Toast.LENGTH_SHORT)
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.helpBean.observe(this, Observer {
            // Only SUCCESS is handled; any other status leaves tv_tips as it was.
            when(it.status){
                Status.SUCCESS->{
                    // A null data or content skips the update, so earlier tips text stays.
                    it.data?.content?.run {
                        tv_tips.text=this
                    }
                }
            }
        })
        mViewModel.codeBean.observe(this, Observer {
            when(it.status){
                Status.SUCCESS->{
                    // Glide loads asynchronously, so the locally drawn QR code stays visible, and
                    // is what gets saved, until the server image arrives.
                    GlideApp.with(this).load(it.data?.z_url).into(iv_code)
                }
            }
        })
    }
}
