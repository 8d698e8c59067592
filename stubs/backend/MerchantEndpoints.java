// Stand-in for the merchant backend's endpoints (part of the backend stand-in, see BackendServer).
// Each answer is computed from MerchantState and the request; posts change the state.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MerchantEndpoints {

    private MerchantEndpoints() {}

    static void register(BackendServer server) {
        MerchantState state = server.state;

        // Account and session: the account the app shows; the reply opens a session cookie.
        server.route("/crm/mobile/account/getuserinfo", (request, session) -> {
            if (!request.cookies.containsKey(BackendServer.SESSION_COOKIE)) {
                session.setCookie(BackendServer.SESSION_COOKIE, Long.toHexString(System.nanoTime()));
            }
            synchronized (state.account) {
                return new LinkedHashMap<>(state.account);
            }
        });

        // Splash screens; the seeded one points at an image of this server.
        if (state.flashScreens.isEmpty()) {
            Map<String, String> screen = new LinkedHashMap<>();
            screen.put("img_url", server.url() + "/static/flash.png");
            screen.put("link_url", "");
            state.flashScreens.add(screen);
        }
        server.route("/crm/mobile/common/flashscreen", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            synchronized (state.flashScreens) {
                result.put("screen_list", new ArrayList<>(state.flashScreens));
            }
            return result;
        });

        // Device upload: keeps the device the app reports.
        server.route("/crm/mobile/user/recorddeviceinfo", (request, session) -> {
            String imei = request.param("imei");
            if (imei == null) throw new BackendServer.ApiError(1, "缺少设备号");
            Map<String, String> device = new LinkedHashMap<>();
            device.put("imei", imei);
            device.put("model", request.param("model"));
            device.put("os", request.param("os"));
            device.put("cuid", request.param("cuid"));
            state.devices.add(device);
            return true;
        });

        // The customer's saved addresses of a city, a page at a time (GET).
        server.route("/user/address/getUserAddress", (request, session) -> {
            String city = request.param("cityName");
            int pageNum = parse(request.param("pageNum"), 1);
            int pageSize = parse(request.param("pageSize"), 20);
            List<Map<String, Object>> inCity = new ArrayList<>();
            synchronized (state.addresses) {
                for (Map<String, Object> address : state.addresses) {
                    if (city == null || city.equals(address.get("city_name"))) inCity.add(address);
                }
            }
            int from = Math.min((pageNum - 1) * pageSize, inCity.size());
            int to = Math.min(from + pageSize, inCity.size());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("total", inCity.size());
            result.put("pageNo", pageNum);
            result.put("pageSize", pageSize);
            result.put("data", new ArrayList<>(inCity.subList(from, to)));
            return result;
        });

        // Identity check of a name against an ID card number (JSON body): an 18-character number
        // whose last character is a digit or X matches.
        server.route("/user/info/checkIdCardMatch", (request, session) -> {
            String name = request.param("userName");
            String idCard = request.param("idCard");
            if (name == null || name.isEmpty() || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
                throw new BackendServer.ApiError(100101, "姓名与身份证号不匹配");
            }
            return true;
        });
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
