// Stand-in for the merchant backend's served-city list (part of the backend stand-in, see
// BackendServer), which the address pickers' city list (CityFragment) shows. It is not the real
// server.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Register2Endpoints {

    private Register2Endpoints() {}

    /** The served cities: city_id, city_name. */
    public static final String[][] CITIES = {{"131", "北京市"}, {"289", "上海市"}, {"257", "广州市"}, {"340", "深圳市"}, {"179", "杭州市"}};

    static void register(BackendServer server) {
        server.route("/crm/common/getcitylist", (request, session) -> {
            List<Map<String, Object>> cities = new ArrayList<>();
            for (String[] name : CITIES) {
                Map<String, Object> city = new LinkedHashMap<>();
                city.put("city_id", name[0]);
                city.put("city_name", name[1]);
                cities.add(city);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("city_list", cities);
            return result;
        });
    }
}
