// Stand-in for the Tencent location SDK's TencentLocation: a reported position.
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getCity();

    String getDistrict();

    String getCityCode();
}
