/*
 * Each Glide request is tied to its ImageView, so it follows that view's lifecycle, and a reused
 * view drops its earlier load.
 */
package com.torvebex.lib_base.thriy.boxing

import android.widget.ImageView

import com.bilibili.boxing.loader.IBoxingMediaLoader
import com.bumptech.glide.Glide

/**
 * Boxing's thumbnails through Glide; the view's own size decides the decoded size.
 */
class BoxingGlideLoader : IBoxingMediaLoader {
    override fun displayThumbnail(img: ImageView, absPath: String, width: Int, height: Int) {
        Glide.with(img).load(absPath).centerCrop().into(img)
    }
}
