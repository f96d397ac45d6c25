/*
 * Holds the latest Tencent location fix in a process-wide singleton and passes each location
 * callback on to one registered listener. init builds a request and registers this object with the
 * Tencent location manager. From then on the SDK calls onLocationChanged, which updates LAT, LNG,
 * CODE and mLocation on a successful fix and then notifies the listener. Callers read these fields
 * directly, so they hold their defaults until the first successful fix arrives.
 */
package com.torvebex.lib_base.manager

import android.app.Activity

import com.torvebex.lib_base.utils.AppLogUtil
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

/**
 * @desc: 腾讯定位管理类，保存最近一次定位的经纬度和城市编码.
 */
object LocationManager : TencentLocationListener {

    /**
     * LAT stays 0.0, as does LNG, until a fix with error 0 arrives.
     */
    var LAT: Double = 0.0

    var LNG: Double = 0.0

    var CODE: String = ""

    var mLocation: TencentLocation? = null

    /**
     * Only one listener is kept, and setLocationListener replaces any earlier one.
     */
    private var locationListener: onLocationListener? = null

    /**
     * 注册定位回调
     */
    fun init(activity: Activity): LocationManager {
        val request = TencentLocationRequest.create()
        request.setAllowGPS(true)
        request.setAllowDirection(true)
        request.setRequestLevel(1)
        // 定位间隔，单位毫秒
        request.setInterval(180000)
        request.setRequestLevel(3).setAllowCache(true)
        val resultCode =
            TencentLocationManager.getInstance(activity).requestLocationUpdates(request, this)
        // A result of 0 means registration was accepted; any other code is only logged, and init
        // still returns this.
        if (resultCode == 0) {
            AppLogUtil.v("注册位置监听器成功！")
        } else {
            AppLogUtil.v("注册位置监听器失败！$resultCode")
        }
        return this
    }

    /**
     * Stores the new fields of a successful fix (error 0) before forwarding, so the listener reads
     * the updated LAT, LNG and CODE; a failed fix keeps the last ones.
     */
    override fun onLocationChanged(location: TencentLocation?, error: Int, desc: String?) {
        if (error == 0 && location != null) {
            LAT = location.latitude
            LNG = location.longitude
            CODE = location.cityCode ?: ""
            mLocation = location
        }
        locationListener?.onLocation(location, error, desc)
    }

    fun setLocationListener(locationListener: onLocationListener) {
        this.locationListener = locationListener
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    interface onLocationListener {
        fun onLocation(location: TencentLocation?, error: Int, desc: String?)
    }
}
