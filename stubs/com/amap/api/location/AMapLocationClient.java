// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationClient. The served jar's
// startLocation reaches AMap's servers; here the position comes from the setting read by
// standin.DevicePosition and is delivered on the main looper, as the real client does.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import standin.DevicePosition;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation last;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) throw new IllegalArgumentException("context is null");
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void startLocation() {
        started = true;
        handler.post(this::locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() { return started; }

    public AMapLocation getLastKnownLocation() { return last; }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        if (!started) return;
        DevicePosition p = DevicePosition.current();
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(p.latitude);
        location.setLongitude(p.longitude);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        if (option.isNeedAddress()) {
            location.setProvince(p.province);
            location.setCity(p.city);
            location.setDistrict(p.district);
            location.setAddress(p.province + (p.city.equals(p.province) ? "" : p.city) + p.district + p.address);
        }
        last = location;
        if (option.isOnceLocation()) started = false;
        if (listener != null) listener.onLocationChanged(location);
    }
}
