// Stand-in for the merchant backend's customer endpoints (part of the backend stand-in, see
// BackendServer): a customer's publish info for a city, the price of a customer's order before it
// is published (HomeMoreEndpoints' quote, from the sender and receiver the app sends as JSON), the
// customer's order (unpaid, to be paid at the cashier) and the recognition of a pasted address
// (name, phone, address and house number split out of the text; its one suggestion is a sample
// point, this stand-in knows no map).
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CustomerEndpoints {

    private CustomerEndpoints() {}

    /** Where the recognised address's suggestion lies. */
    static final double SUG_LAT = 39.97, SUG_LNG = 116.33;

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern HOUSE = Pattern.compile("^(.*?[号路街道])(\\d+(?:层|室|单元|号楼|栋).*)$");
    private static final Pattern CITY = Pattern.compile("^(.*?市)");

    static void register(BackendServer server) {
        MerchantState state = server.state;

        // The customer's publish info for the city: service hours, pickup slots, goods types, tips.
        server.route("/crm/mobile/user/getuserinfo", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            String city = text(request, "city_name");
            synchronized (state.account) {
                result.put("user_id", String.valueOf(state.account.get("user_id")));
                result.put("contacts_name", state.account.get("account_name_ui"));
                result.put("contacts_phone", state.account.get("account_phone"));
                result.put("city_name", city.isEmpty() ? state.account.get("city_name") : city);
            }
            result.put("servicetime_start", "00:00");
            result.put("servicetime_end", "24:00");
            result.put("pick_time_interval", 10);
            result.put("pick_time_reserve", 45);
            result.put("is_open_order_tip", "0");
            result.put("tip_list", Arrays.asList(200, 500, 1000));
            result.put("remark_tag", Arrays.asList("小心轻放", "尽快送达"));
            List<Map<String, Object>> types = new ArrayList<>();
            types.add(HomeMoreEndpoints.productType(1, "文件"));
            types.add(HomeMoreEndpoints.productType(2, "鲜花"));
            result.put("product_type_info", types);
            return result;
        });

        // The price of a customer's order: sender and receiver (JSON with lat/lng), the weight and tip of order_detail.
        BackendServer.Endpoint price = (request, session) -> {
            JsonObject sender = json(request, "sender"), receiver = json(request, "receiver"), detail = json(request, "order_detail");
            double userLat = HomeMoreEndpoints.number(string(receiver, "lat"), -1), userLng = HomeMoreEndpoints.number(string(receiver, "lng"), -1);
            if (userLat <= 0 || userLng <= 0) throw new BackendServer.ApiError(1, "请填写收件地址");
            String weight = string(detail, "product_weight");
            return HomeMoreEndpoints.quote(server, HomeMoreEndpoints.number(string(sender, "lat"), -1),
                    HomeMoreEndpoints.number(string(sender, "lng"), -1), userLat, userLng, weight.isEmpty() ? "1000" : weight,
                    HomeMoreEndpoints.number(string(detail, "gratuity_fee"), 0), request, session);
        };
        server.route("/na/order/precreateorder", price);

        // A customer's order: held with the orders, unpaid (the cashier's stand-in answers unpaid).
        server.route("/crm/mobile/user/createorder", (request, session) -> {
            JsonObject sender = json(request, "sender"), receiver = json(request, "receiver"), detail = json(request, "order_detail");
            if (HomeMoreEndpoints.number(string(receiver, "lat"), -1) <= 0) throw new BackendServer.ApiError(1, "请填写收件地址");
            int next = 6001;
            while (OrderEndpoints.ORDERS.containsKey(String.valueOf(next))) next++;
            String id = String.valueOf(next);
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("city_name", text(request, "city_name"));
            fields.put("service_type", text(request, "service_type"));
            fields.put("sender_name", string(sender, "name"));
            fields.put("sender_phone", string(sender, "phone"));
            fields.put("sender_address", address(sender));
            fields.put("sender_lat", string(sender, "lat"));
            fields.put("sender_lng", string(sender, "lng"));
            fields.put("user_name", string(receiver, "name"));
            fields.put("user_phone", string(receiver, "phone"));
            fields.put("user_address", address(receiver));
            fields.put("user_lat", string(receiver, "lat"));
            fields.put("user_lng", string(receiver, "lng"));
            fields.put("product_type", string(detail, "product_type"));
            fields.put("product_weight", string(detail, "product_weight"));
            fields.put("remark", string(detail, "remark"));
            fields.put("ui_id", OrderEndpoints.UNPAID);
            fields.put("order_status", OrderEndpoints.UNPAID);
            fields.put("order_status_desc", "待支付");
            // The order keeps its price (as quoted) and its bill at the cashier.
            fields.put("shop_pay_price", ((Map<?, ?>) price.answer(request, session)).get("shop_pay_price"));
            fields.put("prepay_bill_id", "B" + id);
            OrderEndpoints.putOrder(id, fields);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("sf_order_id", id);
            result.put("process_id", "P" + id);
            result.put("prepay_bill_id", "B" + id);
            result.put("is_price_change", 0);
            result.put("is_header_paypage", 1);
            return result;
        });

        // A pasted address: the phone, the name, the address (its house number split off) and its city.
        server.route("/na/address/getpoisuglist", (request, session) -> {
            String text = text(request, "address");
            Map<String, Object> identify = new LinkedHashMap<>();
            String phone = "", name = "", address = "";
            Matcher phoneMatch = PHONE.matcher(text);
            if (phoneMatch.find()) {
                phone = phoneMatch.group();
                text = text.replace(phone, " ");
            }
            for (String token : text.split("[\\s,，;；:：]+")) {
                if (token.isEmpty()) continue;
                if (token.matches(".*[省市区县路街道号].*")) {
                    address = token;
                } else if (name.isEmpty()) {
                    name = token;
                }
            }
            String house = "";
            Matcher houseMatch = HOUSE.matcher(address);
            if (houseMatch.matches()) {
                address = houseMatch.group(1);
                house = houseMatch.group(2);
            }
            Matcher cityMatch = CITY.matcher(address);
            String city = cityMatch.find() ? cityMatch.group(1) : "";
            identify.put("name", name);
            identify.put("phone", phone);
            identify.put("address", address);
            identify.put("house_number", house);
            identify.put("city_name", city);
            List<Map<String, Object>> sug = new ArrayList<>();
            if (!address.isEmpty()) {
                Map<String, Object> place = new LinkedHashMap<>();
                place.put("id", "B0SUG1");
                place.put("name", address.substring(city.length()));
                place.put("address", address);
                place.put("location", SUG_LNG + "," + SUG_LAT);
                sug.add(place);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("identify_info", identify);
            result.put("sug_list", sug);
            result.put("gd_degrade", 0);
            return result;
        });
    }

    private static String text(BackendServer.Received request, String name) {
        String value = request.param(name);
        return value == null ? "" : value;
    }

    static JsonObject json(BackendServer.Received request, String name) {
        String value = text(request, name);
        return value.isEmpty() ? new JsonObject() : JsonParser.parseString(value).getAsJsonObject();
    }

    static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() && object.get(name).isJsonPrimitive()
                ? object.get(name).getAsString() : "";
    }

    /** The address of a sender/receiver JSON: {"address": {"address", "name", "detail"}}. */
    private static String address(JsonObject person) {
        return person.has("address") && person.get("address").isJsonObject() ? string(person.getAsJsonObject("address"), "address") : "";
    }
}
