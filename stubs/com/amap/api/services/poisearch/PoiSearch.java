// Stand-in for AMap search SDK's com.amap.api.services.poisearch.PoiSearch (keyword search is a
// remote AMap service). It answers from what the query holds: places named after the keyword in
// the query's city, around the query's location or else the device position (standin.DevicePosition);
// the answer comes on the main looper, as the real one does. Called members only.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;
import standin.KnownPlaces;

public class PoiSearch {
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void setQuery(Query query) { this.query = query; }

    public void searchPOIAsyn() {
        final Query q = query;
        new Handler(Looper.getMainLooper()).post(() -> {
            ArrayList<PoiItem> pois = new ArrayList<>(KnownPlaces.search(q.keyword, q.city, q.location, q.pageSize));
            if (listener != null) listener.onPoiSearched(new PoiResult(q, pois), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private boolean cityLimit;
        private LatLonPoint location;
        private String extensions = "base";

        public Query(String keyword, String category) {
            this(keyword, category, "");
        }

        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() { return keyword; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
        public int getPageSize() { return pageSize; }
        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public boolean getCityLimit() { return cityLimit; }
        public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }
        public LatLonPoint getLocation() { return location; }
        public void setLocation(LatLonPoint location) { this.location = location; }
        public String getExtensions() { return extensions; }
        public void setExtensions(String extensions) { this.extensions = extensions; }
    }
}
