// Stand-in for AMap search SDK's com.amap.api.services.geocoder.RegeocodeResult; called members only.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery query;
    private RegeocodeAddress regeocodeAddress;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress regeocodeAddress) {
        this.query = query;
        this.regeocodeAddress = regeocodeAddress;
    }

    public RegeocodeQuery getRegeocodeQuery() { return query; }
    public RegeocodeAddress getRegeocodeAddress() { return regeocodeAddress; }
    public void setRegeocodeAddress(RegeocodeAddress regeocodeAddress) { this.regeocodeAddress = regeocodeAddress; }
}
