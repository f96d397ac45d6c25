// Stand-in for the Tencent location SDK's TencentLocationManager (the device's location service is not
// rebuilt): requestLocationUpdates reports, on the main thread, the platform LocationManager's last known
// location (GPS, else network), with city, district and city code (postal code) from the platform Geocoder
// where it answers, else empty; with no known location it reports 0/0 and error 404.
package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class TencentLocationManager {
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        // The request is ignored and the listener gets a single report; the real SDK keeps
        // reporting at the request's interval until removeUpdates is called.
        new Handler(Looper.getMainLooper()).post(() -> report(listener));
        return 0;
    }

    @SuppressLint("MissingPermission")
    private void report(TencentLocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        double lat = last == null ? 0 : last.getLatitude(), lng = last == null ? 0 : last.getLongitude();
        Address address = null;
        if (last != null) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
                if (found != null && !found.isEmpty()) address = found.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String city = address == null ? null : address.getLocality();
        String district = address == null ? null : address.getSubLocality();
        String code = address == null ? null : address.getPostalCode();
        TencentLocation location = new TencentLocation() {
            public double getLatitude() { return lat; }
            public double getLongitude() { return lng; }
            public String getCity() { return city == null ? "" : city; }
            public String getDistrict() { return district == null ? "" : district; }
            public String getCityCode() { return code == null ? "" : code; }
        };
        listener.onLocationChanged(location, last == null ? 404 : 0, last == null ? "no location" : "ok");
    }
}
