// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationListener (the served jar's
// startLocation reaches AMap's servers); called members only.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
