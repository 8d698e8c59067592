// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (geocoding is a
// remote AMap service). Reverse geocoding answers with the places known near the point and their
// area; geocoding answers with the known place of that name in the city (standin.KnownPlaces).
// Answers come on the main looper, as the real ones do. Called members only.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;
import java.util.List;
import standin.KnownPlaces;

public class GeocodeSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
    }

    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public final void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(() -> {
            List<PoiItem> pois = KnownPlaces.near(query.getPoint(), query.getRadius());
            PoiItem first = pois.get(0);
            RegeocodeAddress address = new RegeocodeAddress();
            address.setProvince(first.getProvinceName());
            address.setCity(first.getCityName());
            address.setDistrict(first.getAdName());
            address.setFormatAddress(first.getSnippet() + first.getTitle());
            address.setPois(pois);
            if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public final void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(() -> {
            List<GeocodeAddress> list = new ArrayList<>();
            PoiItem place = KnownPlaces.geocode(query.getLocationName(), query.getCity());
            if (place != null) {
                GeocodeAddress address = new GeocodeAddress();
                address.setProvince(place.getProvinceName());
                address.setCity(place.getCityName());
                address.setDistrict(place.getAdName());
                address.setFormatAddress(place.getSnippet() + place.getTitle());
                address.setLatLonPoint(place.getLatLonPoint().copy());
                list.add(address);
            }
            if (listener != null) listener.onGeocodeSearched(new GeocodeResult(query, list), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
