/*
 * Keeps a process-wide list of live activities and offers helpers that finish parts of it, plus
 * helpers for fragment transactions, the soft keyboard, window alpha and status bar height.
 * Activities are expected to call pushToStack when created and popFromStack when destroyed, so the
 * list holds them in creation order with the topmost last. The two finish helpers turn ARouter
 * paths into activity classes through LogisticsCenter.completion, then walk the list from its end
 * and call finish on entries. Calling finish does not shrink the list; only popFromStack and
 * popAllActivity remove entries. Every fragment helper runs one operation through a shared
 * begin-and-commit path.
 */
package com.torvebex.lib_base.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * Created on first access; index 0 is the oldest activity and the last index is the topmost.
 */
val mActivityList: LinkedList<Activity> by lazy { LinkedList() }

//入栈
internal fun Activity.pushToStack() {
    mActivityList.add(this)
}
//出栈
internal fun Activity.popFromStack() {
    mActivityList.remove(this)
}
//关闭所有
internal fun popAllActivity() {
    // Clears right after finishing, so a later popFromStack from each activity's teardown finds
    // nothing to remove.
    mActivityList.forEach { it.finish() }
    mActivityList.clear()
}

/**
 * Returns false when no activity of the path's class is in the list. Otherwise it finishes every
 * entry above the topmost match, and that match too when isFinishIncludeSelf is set, then returns
 * true; e.g. [A, B, C, D] with path B and false finishes D and C. Any exception, such as an
 * unknown route, is rethrown as a RuntimeException carrying the original's cause.
 */
fun finishToActivity(path:String, isFinishIncludeSelf:Boolean): Boolean {
    return try {
        val postcard = ARouter.getInstance().build(path)
        LogisticsCenter.completion(postcard)
        val destination = postcard.destination
        var isHas = false
        // The first pass only checks presence, so nothing is finished when the target class is
        // absent.
        for (i in (0 until mActivityList.size).reversed()){
            val activity = mActivityList[i]
            Log.e("----", activity.javaClass.name + "-----" + destination)
            if (activity.javaClass == destination){
                isHas=true
                break
            }
        }
        if (!isHas){
            return false
        }
        // Finishes from the top down and returns at the first entry of the target class, so lower
        // duplicates survive.
        for (i in (0 until mActivityList.size).reversed()){
            val activity = mActivityList[i]
            if (activity.javaClass == destination){
                if (isFinishIncludeSelf){
                    activity.finish()
                }
                return true
            }
            activity.finish()
        }
        false
    } catch (e: Exception) {
        //抛出异常，外部捕获
        throw RuntimeException("无法跳转到指定Activity", e.cause)
    }
}

fun finishActivityFromRange(fromPath:String, toPath:String) {
    try {
        val fromPostcard = ARouter.getInstance().build(fromPath)
        LogisticsCenter.completion(fromPostcard)
        val fromClazz = fromPostcard.destination
        val toPostcard = ARouter.getInstance().build(toPath)
        LogisticsCenter.completion(toPostcard)
        val toClazz = toPostcard.destination
        var hasFrom = false
        var hasTo = false

        //判断fromClazz和toClazz是否存在
        //只要有一个不存在，则不执行任何操作
        for (i in mActivityList.size - 1 downTo 0) {
            val activity = mActivityList[i]
            //寻找fromClazz
            if (activity.javaClass == fromClazz) {
                hasFrom = true
            }
            //寻找toClazz
            if (activity.javaClass == toClazz && hasFrom) {
                hasTo = true
            }
        }
        //没有找到fromClazz或toClazz，则不执行任何操作
        if (!hasFrom || !hasTo) {
            Logger.e(Exception("销毁activity失败，不存在有效的起点/终点"))
            return
        }
        //销毁指定范围的activity
        var start = false
        // Finishes from the topmost fromPath activity downward and stops before the first toPath
        // activity, which is kept; e.g. [A, B, C, D] with fromPath D and toPath B finishes D and C.
        // If both paths name the same class, nothing is finished.
        for (i in mActivityList.size - 1 downTo 0) {
            val activity = mActivityList[i]
            //从fromClazz开始销毁
            if (fromClazz == activity.javaClass) {
                start = true
            }
            //到toClazz结束
            if (toClazz == activity.javaClass) {
                break
            } else {
                if (start)
                    activity.finish()
            }
        }
    } catch (e: Exception) {
        //不抛出异常
        Logger.e(e)
    }
}


fun AppCompatActivity.addFragment(fragment: Fragment?, frameIdRes: Int) {
    fragment?.apply {
        doOnTransaction(supportFragmentManager) {
            it.add(frameIdRes, fragment)
        }
    }
}

fun AppCompatActivity.removeFragment(fragment: Fragment?) {
    fragment?.apply {
        doOnTransaction(supportFragmentManager) {
            it.remove(fragment)
        }
    }
}

fun AppCompatActivity.replaceFragment(fragment: Fragment?, frameIdRes: Int) {
    fragment?.apply {
        doOnTransaction(supportFragmentManager) {
            it.replace(frameIdRes, fragment)
        }
    }
}

/**
 * Unlike its siblings this takes a non-null fragment, so there is no silent skip.
 */
fun AppCompatActivity.showFragment(fragment:Fragment) {
    doOnTransaction(supportFragmentManager) {
        it.show(fragment)
    }
}

fun AppCompatActivity.hideFragment(fragment:Fragment?) {
    fragment?.apply {
        doOnTransaction(supportFragmentManager) {
            it.hide(fragment)
        }
    }
}


/**
 * commitAllowingStateLoss lets the commit go through after the activity has saved its state, but
 * then the change can be lost if the activity is later restored.
 */
private fun doOnTransaction(
    fragmentManager: FragmentManager,
    action: (FragmentTransaction) -> Unit
){
    val transaction = fragmentManager.beginTransaction()
    action(transaction)
    transaction.commitAllowingStateLoss()
}



/**
 * Delegates through a WeakReference wrapper, which returns early when the reference is empty.
 */
fun Activity.hideInput() {
    WeakReference(this).hideInput()
}

fun Fragment.hideInput() {
    WeakReference(this).hideFragmentInput()
}


/**
 * Flags 0 hides the keyboard unconditionally for the window holding this edit text.
 */
fun Activity.hideInput(editText: EditText) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(editText.windowToken, 0)
}


fun Fragment.hideInput(editText: EditText) {
    (this.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(editText.windowToken, 0)
}


internal fun WeakReference<Activity>.hideInput() {
    if (this.get() == null) {
        return
    }
    val inputMethodManager =
        this.get()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The focused view's token is used when there is one, otherwise the decor view's token.
    val isActive = inputMethodManager.isActive
    // isActive is checked first, so with no active input connection the decor view's token is used
    // instead.
    if (isActive && this.get()!!.currentFocus != null) {
        inputMethodManager.hideSoftInputFromWindow(this.get()!!.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        return
    }
    inputMethodManager.hideSoftInputFromWindow(this.get()!!.window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * Same flow as the activity version, but the fallback token comes from the fragment's own view,
 * which is null before its view exists.
 */
internal fun WeakReference<Fragment>.hideFragmentInput() {
    if (this.get() == null) {
        return
    }
    val inputMethodManager =
        this.get()?.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val isActive = inputMethodManager.isActive
    if (isActive && this.get()?.activity?.currentFocus != null) {
        inputMethodManager.hideSoftInputFromWindow(this.get()?.activity?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        return
    }
    inputMethodManager.hideSoftInputFromWindow(this.get()!!.view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * Waits 100 ms on the edit text's message queue before focusing, showing the keyboard and placing
 * the cursor after the last character.
 */
fun Activity.showInput(editText: EditText) {
    editText.postDelayed({
        editText.isFocusable = true
        editText.requestFocus()
        val inputManager: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, 2)//完全显示
        //将光标移至文字末尾
        editText.setSelection(editText.text.length)
    }, 100)
}

/**
 * Takes the input manager from the edit text's context rather than the fragment's activity.
 */
fun Fragment.showInput(editText: EditText) {
    editText.postDelayed({
        editText.isFocusable = true
        editText.requestFocus()
        val inputManager: InputMethodManager =
            editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, 2)//完全显示
        //将光标移至文字末尾
        editText.setSelection(editText.text.length)
    }, 100)
}

/**
 * Alpha runs from 0 (transparent) to 1 (opaque) and applies to this whole window; setAttributes is
 * what makes the change take effect.
 */
fun Activity.changeBackGroupAlpha(alpha: Float) {
    val params = window.getAttributes()
    params.alpha = alpha
    window.setAttributes(params)
}

fun Activity.getStatusBarHeight(): Int {
    var statusBarHeight = 0
    if (Build.VERSION.SDK_INT >= 19) {
        //获取status_bar_height资源的ID
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource is missing, so the height then stays 0, as it
        // also does below API 19.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
    }
    return statusBarHeight
}
