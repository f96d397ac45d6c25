/*
 * Returns the result Intent's data Uri on RESULT_OK; a cancel, any other code or a null Intent
 * gives null.
 */
package com.torvebex.lib_base.thriy.boxing

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.bilibili.boxing.loader.IBoxingCrop

/**
 * No cropping is requested in the app: a successful result hands back its own Uri.
 */
class BoxingUcrop : IBoxingCrop {
    override fun onCropFinish(resultCode: Int, data: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) data?.data else null
}
