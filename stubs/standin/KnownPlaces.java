// Not a vendor class: the places the map-search stand-ins (com.amap.api.services) know in one run.
// A keyword search makes places named after the keyword in the asked city, around the asked point
// or the device position (DevicePosition); reverse geocoding answers with the known places near a
// point (the device position is always one), so a point found by a search reads back as its place.
package standin;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class KnownPlaces {
    private static final int MAX_PLACES_PER_SEARCH = 5;
    private static final List<PoiItem> places = new ArrayList<>();

    private KnownPlaces() {}

    /** Places named after the keyword in the city (the device's city when none is given). */
    public static synchronized List<PoiItem> search(String keyword, String city, LatLonPoint around, int pageSize) {
        List<PoiItem> result = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return result;
        DevicePosition d = DevicePosition.current();
        String c = city == null || city.trim().isEmpty() ? d.city : city;
        boolean deviceCity = c.equals(d.city);
        LatLonPoint center = around != null ? around : new LatLonPoint(d.latitude, d.longitude);
        int count = Math.min(Math.max(pageSize, 1), MAX_PLACES_PER_SEARCH);
        for (int i = 0; i < count; i++) {
            String title = i == 0 ? keyword : keyword + "(" + (i + 1) + ")";
            PoiItem place = find(title, c);
            if (place == null) {
                // Places of other names or cities around the same point don't fall on one spot.
                double apart = 0.00001 * Math.floorMod((c + "/" + keyword).hashCode(), 500);
                LatLonPoint point = new LatLonPoint(center.getLatitude() + 0.0012 * (i + 1) + apart,
                        center.getLongitude() + 0.0009 * (i + 1) * (i % 2 == 0 ? 1 : -1) + apart);
                String province = deviceCity ? d.province : c;
                String district = deviceCity ? d.district : "";
                place = new PoiItem(c + "/" + title, point, title, (province.equals(c) ? "" : province) + c + district);
                place.setProvinceName(province);
                place.setCityName(c);
                place.setAdName(district);
                places.add(place);
            }
            result.add(withDistance(place, center));
        }
        return result;
    }

    /** The known place with this name in the city, made by a search for the name if there is none. */
    public static synchronized PoiItem geocode(String name, String city) {
        DevicePosition d = DevicePosition.current();
        String c = city == null || city.trim().isEmpty() ? d.city : city;
        PoiItem place = find(name, c);
        if (place != null) return place;
        List<PoiItem> found = search(name, c, null, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Known places within radius metres of the point, nearest first; at least the nearest known place's vicinity. */
    public static synchronized List<PoiItem> near(LatLonPoint point, float radius) {
        List<PoiItem> all = new ArrayList<>(places);
        all.add(devicePlace());
        float r = radius > 0 ? radius : 1000f;
        List<PoiItem> result = new ArrayList<>();
        PoiItem nearest = null;
        for (PoiItem p : all) {
            PoiItem withDistance = withDistance(p, point);
            if (nearest == null || withDistance.getDistance() < nearest.getDistance()) nearest = withDistance;
            if (withDistance.getDistance() <= r) result.add(withDistance);
        }
        result.sort(Comparator.comparingInt(PoiItem::getDistance));
        if (result.isEmpty()) {
            PoiItem vicinity = new PoiItem("near/" + nearest.getPoiId(), point.copy(), nearest.getTitle() + "附近", nearest.getSnippet());
            copyArea(nearest, vicinity);
            vicinity.setDistance(0);
            result.add(vicinity);
        }
        return result;
    }

    private static PoiItem devicePlace() {
        DevicePosition d = DevicePosition.current();
        PoiItem place = new PoiItem("device", new LatLonPoint(d.latitude, d.longitude), d.address,
                (d.province.equals(d.city) ? "" : d.province) + d.city + d.district);
        place.setProvinceName(d.province);
        place.setCityName(d.city);
        place.setAdName(d.district);
        return place;
    }

    private static PoiItem find(String title, String city) {
        for (PoiItem p : places) {
            if (p.getTitle().equals(title) && p.getCityName().equals(city)) return p;
        }
        return null;
    }

    private static PoiItem withDistance(PoiItem place, LatLonPoint from) {
        PoiItem copy = new PoiItem(place.getPoiId(), place.getLatLonPoint().copy(), place.getTitle(), place.getSnippet());
        copyArea(place, copy);
        copy.setTypeCode(place.getTypeCode());
        copy.setDistance((int) Math.round(metres(from, place.getLatLonPoint())));
        return copy;
    }

    private static void copyArea(PoiItem from, PoiItem to) {
        to.setProvinceName(from.getProvinceName());
        to.setCityName(from.getCityName());
        to.setAdName(from.getAdName());
    }

    private static double metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }
}
