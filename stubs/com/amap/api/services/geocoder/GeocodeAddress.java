// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeAddress; called members only.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public final class GeocodeAddress {
    private String formatAddress = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String adcode = "";
    private LatLonPoint latLonPoint;

    public final String getFormatAddress() { return formatAddress; }
    public final void setFormatAddress(String formatAddress) { this.formatAddress = formatAddress; }
    public final String getProvince() { return province; }
    public final void setProvince(String province) { this.province = province; }
    public final String getCity() { return city; }
    public final void setCity(String city) { this.city = city; }
    public final String getDistrict() { return district; }
    public final void setDistrict(String district) { this.district = district; }
    public final String getAdcode() { return adcode; }
    public final void setAdcode(String adcode) { this.adcode = adcode; }
    public final LatLonPoint getLatLonPoint() { return latLonPoint; }
    public final void setLatLonPoint(LatLonPoint latLonPoint) { this.latLonPoint = latLonPoint; }
}
