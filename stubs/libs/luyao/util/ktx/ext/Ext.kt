// Stand-in for AndroidUtilCodeKTX's ext toast and toBitmap.
package luyao.util.ktx.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Toast

fun Context.toast(content: String, duration: Int = Toast.LENGTH_SHORT) = Toast.makeText(this, content, duration).show()

fun View.toBitmap(config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap =
    Bitmap.createBitmap(width, height, config).also { draw(Canvas(it)) }
