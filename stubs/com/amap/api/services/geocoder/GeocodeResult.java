// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeResult; called members only.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private final GeocodeQuery query;
    private List<GeocodeAddress> geocodeAddressList;

    public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> geocodeAddressList) {
        this.query = query;
        this.geocodeAddressList = geocodeAddressList;
    }

    public GeocodeQuery getGeocodeQuery() { return query; }
    public List<GeocodeAddress> getGeocodeAddressList() { return geocodeAddressList; }
    public void setGeocodeAddressList(List<GeocodeAddress> list) { this.geocodeAddressList = list; }
}
