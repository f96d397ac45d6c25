/*
 * Shows a red-packet dialog built from a HomeJindouBean. Construction inflates the layout, sizes
 * the card from the screen width, loads the image, and decides which texts and whether a password
 * box appear. onCreate then dims the window, plays an entry animation and wires two click targets:
 * the outer container closes without claiming, while the card claims after an optional password
 * check. Both targets go through alertDialogExitAnim, which fades the card out and, only when
 * isGain is true, hands id, type, store id and typed password to the listener set by
 * setOpenOnClickListener before dismissing.
 */
package com.torvebex.module_home.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.torvebex.lib_base.thriy.glide.GlideApp
import com.torvebex.lib_base.utils.AppLogUtil
import com.torvebex.lib_base.utils.ScreenUtil
import com.torvebex.lib_base.utils.SizeUtil
import com.torvebex.lib_base.utils.showToast
import com.torvebex.module_home.R
import com.torvebex.module_home.ui.bean.HomeJindouBean

class HongBaoDialog(context: Context, jindouBean: HomeJindouBean) : Dialog(context) {
    /**
     * Kept nullable so the exit callback can read pl_id, type and store_id through safe calls.
     */
    var jindouBean: HomeJindouBean? = jindouBean
    private var openClickListener: onOpenClickListener? = null
    private var mInflater: LayoutInflater? = null
    private var inflate: View? = null
    var cl_parent: ConstraintLayout? = null
    var ll_dialog_parent: LinearLayout? = null
    var dialog_iv_hongbao: ImageView? = null
    var tvTypeTips: TextView? = null
    var tvTypeName: TextView? = null
    var et_type_koulin: EditText? = null
    /**
     * True while the exit fade runs, so further calls to alertDialogExitAnim are ignored until it
     * ends.
     */
    private var isStarting = false
    /**
     * Decides in the exit callback whether the listener is called; it is set true only after the
     * card's password check passes, and false on an outer tap.
     */
    var isGain = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        val lp = window!!.attributes
        window.setBackgroundDrawable(BitmapDrawable())
        lp.dimAmount = 0.6f
        window.setAttributes(lp)
        val trans = TranslateAnimation(0f, 0f, -100f, 0f)
        trans.duration = 500
        val scaleAnim = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f)
        scaleAnim.interpolator = BounceInterpolator()
        val alphaAnimation = AlphaAnimation(0f, 1f)
        // shareInterpolator is false, so the bounce applies only to the scale. The 500 ms set
        // duration overrides each child's duration, so the scale, the fade and the 100px downward
        // slide end together.
        val animation = AnimationSet(false)
        animation.addAnimation(scaleAnim)
        animation.addAnimation(alphaAnimation)
        animation.addAnimation(trans)
        animation.fillAfter = false
        animation.duration = 500
        ll_dialog_parent?.startAnimation(animation)
        ll_dialog_parent?.setOnClickListener {
            isGain = false
            alertDialogExitAnim()
        }
        cl_parent?.setOnClickListener {
            // 设置了口令的红包，需要验证输入的口令（领取时口令也发给服务器校验）
            if (("23").contains(jindouBean!!.type) && jindouBean?.password?.isNotEmpty() == true) {
                if (jindouBean?.password != et_type_koulin?.text.toString()) {
                    context.showToast("请输入正确的口令")
                    return@setOnClickListener
                }
            }
            isGain = true
            alertDialogExitAnim()
        }
    }

    /**
     * This runs after the field initializers declared above it, so the view references found here
     * are not reset to null; onCreate relies on them.
     */
    init {
        mInflater = LayoutInflater.from(context)
        inflate = mInflater?.inflate(R.layout.dialog_hongbao, null)
        setContentView(inflate, ViewGroup.LayoutParams(ScreenUtil.getScreenWidth() - SizeUtil.dp2px(80f), ScreenUtil.getScreenHeight()))
        cl_parent = inflate?.findViewById(R.id.cl_parent)
        ll_dialog_parent = inflate?.findViewById(R.id.ll_dialog_parent)
        dialog_iv_hongbao = inflate?.findViewById(R.id.dialog_iv_hongbao)
        tvTypeTips = inflate?.findViewById(R.id.tv_type_tips)
        tvTypeName = inflate?.findViewById(R.id.tv_type_name)
        et_type_koulin = inflate?.findViewById(R.id.et_type_koulin)
        val llParams = cl_parent?.layoutParams
        llParams?.width = ScreenUtil.getScreenWidth() - SizeUtil.dp2px(80f)
        // Keeps the background's 340:484 ratio. For example, if the screen width minus 70dp is
        // 680px, the height is 680 * 484 / 340 = 968px.
        llParams?.height = (ScreenUtil.getScreenWidth() - SizeUtil.dp2px(70f)) * 484 / 340
        cl_parent?.layoutParams = llParams
        setImageUrl(jindouBean.img_url)
        val ivParams = dialog_iv_hongbao?.layoutParams as ConstraintLayout.LayoutParams
        // Half the card height (484px in the same example) places the image at the card's vertical
        // middle.
        ivParams.topMargin = (ScreenUtil.getScreenWidth() - SizeUtil.dp2px(70f)) * 484 / 340 / 2 //iv_bg用的尺寸是340*484
        dialog_iv_hongbao?.layoutParams = ivParams
        // 设置了口令的红包，需要显示口令输入框
        if (("23").contains(jindouBean.type) && !TextUtils.isEmpty(jindouBean.password)) {
            et_type_koulin?.visibility = View.VISIBLE
        } else {
            et_type_koulin?.visibility = View.GONE
        }
        // Type "3" shows a blessing text and hides the sender name; every other type shows the
        // sender's user_name.
        if ("3" == jindouBean.type) {
            tvTypeTips?.text = "收到一个祝福"
            tvTypeName?.visibility = View.GONE
        } else {
            tvTypeTips?.text = "给你发一个金豆"
            tvTypeName?.visibility = View.VISIBLE
            tvTypeName?.text = jindouBean.user_name
        }
    }

    private fun alertDialogExitAnim() {
        if (!isStarting) {
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = 500
            cl_parent?.startAnimation(alphaAnimation)
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    isStarting = true
                }

                // The listener is called only when isGain is set, a listener exists, and both
                // pl_id and type are non-null; store_id falls back to an empty string. The dialog
                // is dismissed in every case.
                override fun onAnimationEnd(animation: Animation) {
                    if (openClickListener != null && isGain) {
                        jindouBean?.pl_id?.let { id ->
                            jindouBean?.type?.let { type ->
                                openClickListener!!.onClick(
                                        id,
                                        type,
                                        (jindouBean?.store_id ?: ""),
                                        et_type_koulin?.text.toString())
                            }
                        }
                    }
                    isStarting = false
                    dismiss()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    fun setImageUrl(url: String) {
        AppLogUtil.e("Dialog图片加载")
        // Falls back to the launcher icon if loading fails. dialog_iv_hongbao must already be
        // found, which holds because init looks it up before calling this.
        GlideApp.with(context).load(url).error(R.mipmap.ic_launcher).centerCrop().into(dialog_iv_hongbao!!)
    }

    fun setOpenOnClickListener(openClickListener: onOpenClickListener) {
        this.openClickListener = openClickListener
    }

    interface onOpenClickListener {
        /**
         * password carries the EditText's text even when the box is hidden.
         */
        fun onClick(id: String, type: String, storeId: String, password: String)
        fun onDismiss()
    }
}
