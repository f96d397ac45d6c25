/*
 * Every variant ends in one short Toast through Context.showToast, so info and error toasts look
 * the same.
 */
package com.torvebex.lib_base.utils

import android.content.Context
import android.widget.Toast

import androidx.fragment.app.Fragment

fun Context.showToast(msg: String?) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

fun showInfoToast(context: Context, msg: String?) = context.showToast(msg)

fun showErrorToast(context: Context, msg: String?) = context.showToast(msg)

/**
 * A fragment that is no longer attached shows nothing.
 */
fun showInfoToast(fragment: Fragment, msg: String?) = fragment.context?.showToast(msg)

fun showErrorToast(fragment: Fragment, msg: String?) = fragment.context?.showToast(msg)

/**
 * This extension and the two-argument showInfoToast would compile to one JVM signature; JvmName
 * gives Java callers infoToast instead, and the same applies to the other three.
 */
@JvmName("infoToast")
fun Context.showInfoToast(msg: String?) = showToast(msg)

@JvmName("errorToast")
fun Context.showErrorToast(msg: String?) = showToast(msg)

@JvmName("infoToast")
fun Fragment.showInfoToast(msg: String?) = context?.showToast(msg)

@JvmName("errorToast")
fun Fragment.showErrorToast(msg: String?) = context?.showToast(msg)
