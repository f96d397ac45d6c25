/*
 * Marks an empty AppGlideModule for Glide's annotation processor, which generates the app's Glide
 * entry point.
 */
package com.torvebex.lib_base.thriy.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule()
