// Stand-in for AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress; called members only.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;
import java.util.List;

public final class RegeocodeAddress {
    private String formatAddress = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private List<PoiItem> pois;

    public final String getFormatAddress() { return formatAddress; }
    public final void setFormatAddress(String formatAddress) { this.formatAddress = formatAddress; }
    public final String getProvince() { return province; }
    public final void setProvince(String province) { this.province = province; }
    public final String getCity() { return city; }
    public final void setCity(String city) { this.city = city; }
    public final String getDistrict() { return district; }
    public final void setDistrict(String district) { this.district = district; }
    public final List<PoiItem> getPois() { return pois; }
    public final void setPois(List<PoiItem> pois) { this.pois = pois; }
}
