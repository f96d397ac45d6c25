/*
 * Builds a reusable title bar from XML attributes. During construction it reads the title, the
 * right-hand text and the back-button and hint visibility, inflates its layout into itself and
 * pads the top by the status bar height. Click handling is wired separately by initToolbar, which
 * the hosting activity must call; until then the back button and the right text do nothing. An
 * optional onToolbarClickLisenter receives left and right clicks after the toolbar's own handling.
 */
package com.torvebex.jindou.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.torvebex.lib_base.R
import com.torvebex.lib_base.utils.BarUtil
import kotlinx.android.synthetic.main.layout_toolbar.view.*

/**
 * 自定义通用Toolbar管
 */

class MyToolBar @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(mContext, attrs, defStyleAttr) {


    private var mTitleText: String? = null
    private var mRightText: String? = null
    private var mBg = 0
    // Stays null until setOnToolbarClickListener is called, and clicks then run only their
    // built-in behaviour.
    private var toolbarClickListener: onToolbarClickLisenter? = null
    private var isShowBack: Boolean = false
    private var isShowHint: Boolean = false

    init {
        isShowBack = true
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        // Both visibility flags default to true when the attribute is absent from the XML.
        val array = mContext.obtainStyledAttributes(attrs, R.styleable.MyToolBar)
        mTitleText = array.getString(R.styleable.MyToolBar_tl_centent_text)
        mRightText = array.getString(R.styleable.MyToolBar_tl_right_text)
        isShowBack = array.getBoolean(R.styleable.MyToolBar_tl_is_show_back, true)
        isShowHint = array.getBoolean(R.styleable.MyToolBar_tl_is_show_hint, true)
        mBg = array.getResourceId(R.styleable.MyToolBar_tl_bg, R.mipmap.bg_toolbar)
        // Every attribute value needed is read before the TypedArray is recycled here.
        array.recycle()

        // Inflation must come before any access to toolbar_parent or the other synthetic views
        // below, because they are looked up inside this inflated layout.
        LayoutInflater.from(mContext).inflate(R.layout.layout_toolbar, this)

        // 状态栏高度
        val statusBarHeight = BarUtil.getStatusBarHeight()
        // The top padding equals the status bar height, so the bar's content starts below the
        // status bar area.
        toolbar_parent.setPadding(0, statusBarHeight, 0, 0)

        tv_bar_title.text = mTitleText
        tv_bar_right.text = mRightText

        if (!isShowBack) {
            toolbar_back.visibility = View.GONE
        } else {
            toolbar_back.visibility = View.VISIBLE
        }

        if (isShowHint) {
            tv_bar_title_hint.visibility = View.VISIBLE
        } else {
            tv_bar_title_hint.visibility = View.GONE
        }


    }


    /**
     * 初始化Toolbar
     *
     * @param activity 每个Activity当中的当前Activity
     */
    fun initToolbar(activity: Activity) {
        toolbar_back.setOnClickListener {
            // The activity is finished before onLeft runs, so a listener cannot stop the close.
            activity.finish()
            toolbarClickListener?.onLeft()
        }

        //点击了右边文字
        tv_bar_right.setOnClickListener {
            toolbarClickListener?.onRight()
        }
    }


    /**
     * Toolbar回调监听
     */
    interface onToolbarClickLisenter {

        fun onLeft() //点击了左边返回标志
        fun onRight() //点击了右边文字
    }

    /**
     * 设置Toolbar回调监听
     *
     * @param listener 回调监听
     */
    fun setOnToolbarClickListener(listener: onToolbarClickLisenter) {
        // Replaces any earlier listener, since only one is kept.
        toolbarClickListener = listener
    }

}
