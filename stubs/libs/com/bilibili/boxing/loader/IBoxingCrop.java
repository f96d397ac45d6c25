// Stands in for Boxing's IBoxingCrop: the cropper the app registers.
package com.bilibili.boxing.loader;

import android.content.Intent;
import android.net.Uri;

public interface IBoxingCrop {
    Uri onCropFinish(int resultCode, Intent data);
}
