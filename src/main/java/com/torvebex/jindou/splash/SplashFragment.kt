/*
 * Shows a splash image and a seconds countdown, then hides the splash layout when time runs out or
 * the user taps the timer. Call setUrl before start so Glide has an image, and call start only
 * once the view exists, since it uses requireView. Plain start counts 4 to 0 and finishes through
 * skipSplash. start(route) counts 5 to 0 and then opens the route with ARouter. Both share
 * mTimeCountDisposable, which skipSplash and onDestroy dispose.
 */
package com.torvebex.jindou.splash

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torvebex.jindou.R
import com.torvebex.lib_base.utils.clickWithTrigger

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import luyao.util.ktx.base.BaseFragment

class SplashFragment : BaseFragment() {

    companion object {
        val TAG: String = SplashFragment::class.java.canonicalName
        fun newInstance(): SplashFragment {
            return SplashFragment()
        }
    }
    private var mUrl:String? = null
    private var mRoute:String? = null
    /**
     * Returns the fragment so it can be chained after newInstance.
     */
    fun setUrl(url:String):SplashFragment{
        this.mUrl = url
        return this
    }

    fun start() {
        Glide.with(this).load(mUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(requireView().findViewById<ImageView>(R.id.iv_splash_pic))
        // Emits 0 to 4 one second apart, starting at once. The label shows 4 minus the value: 4,
        // 3, 2, 1, 0. Completion then calls skipSplash.
        mTimeCountDisposable =
            Flowable.intervalRange(
                0,
                5,
                0,
                1,
                TimeUnit.SECONDS
            )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .doOnNext {
                    requireView().findViewById<TextView>(R.id.iv_splash_time).text =
                        getString(R.string.splash_time, (5 - 1 - it).toString())
                }.doOnComplete {
                    skipSplash()
                }
                .subscribe()
    }
    fun start(route: String) {
        mRoute = route
        Glide.with(this).load(mUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(requireView().findViewById<ImageView>(R.id.iv_splash_pic))
        // Emits 0 to 5 one second apart, so the label reads 5 down to 0 before completion
        // navigates.
        mTimeCountDisposable =
            Flowable.intervalRange(
                0,
                6,
                0,
                1,
                TimeUnit.SECONDS
            )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .doOnNext {
                    requireView().findViewById<TextView>(R.id.iv_splash_time).text =
                        getString(R.string.splash_time, (5 - it).toString())
                }.doOnComplete {
                    if(mTimeCountDisposable != null){
                        mTimeCountDisposable?.dispose()
                        val clSplashBg = requireView().findViewById<ConstraintLayout>(R.id.cl_splash_bg)
                        clSplashBg.visibility = View.GONE
                        ARouter.getInstance().build(route).navigation()
                    }
                }
                .subscribe()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_splash
    }

    override fun initView() {
        // Tapping the timer label ends the splash early.
        requireView().findViewById<TextView>(R.id.iv_splash_time).clickWithTrigger {
            skipSplash()
        }
    }

    /**
     * Disposing means doOnComplete never runs, so a skip during start(route) opens its route
     * here.
     */
    fun skipSplash(){
        // Before any start, the disposable is null and a tap does nothing.
        if(mTimeCountDisposable != null){
            mTimeCountDisposable?.dispose()
            val clSplashBg = requireView().findViewById<ConstraintLayout>(R.id.cl_splash_bg)
            clSplashBg.visibility = View.GONE
            // mRoute is set only by start(route), so after plain start no navigation happens.
            mRoute?.let { ARouter.getInstance().build(it).navigation() }
        }
    }

    override fun initData() {

    }

    /**
     * Replaced by each start call; skipSplash and onDestroy dispose it.
     */
    var mTimeCountDisposable: Disposable? = null
    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticker so its callbacks no longer touch the view after destruction.
        mTimeCountDisposable?.dispose()
    }

}
