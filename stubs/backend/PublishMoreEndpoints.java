// Stand-in for the merchant backend's publish-order endpoints (part of the backend stand-in, see
// BackendServer): the shop's saved addresses (list, add, edit, delete, default), the delivery-range
// check of an address, the insurance fee quote, the supplier's shops, and the price and creation of
// an SB order (a shop's publish info, price and KA order are HomeMoreEndpoints'). Addresses are kept in memory; a
// created order goes into OrderEndpoints.ORDERS (so detail and list reads show it) and is unpaid:
// an SB order asks for the cashier, whose stand-in answers unpaid.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class PublishMoreEndpoints {

    private PublishMoreEndpoints() {}

    /** Saved addresses by address_id, in the order they were added. */
    public static final Map<String, Map<String, Object>> ADDRESSES = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Orders created through the publish endpoints, by order id (also in OrderEndpoints.ORDERS). */
    public static final Map<String, Map<String, Object>> CREATED = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Centre and radius (metres) of the delivery range the range check answers from. */
    public static volatile double rangeLat = 39.908692, rangeLng = 116.397477, rangeMetres = 30000;
    public static final String OUT_OF_RANGE = "该地址超出配送范围，请重新选择地址";
    private static final AtomicLong IDS = new AtomicLong(5000);

    /** The supplier's shops: the first one has a pricing agreement, the second has none. */
    static List<Map<String, Object>> shops() {
        List<Map<String, Object>> shops = new ArrayList<>();
        shops.add(shop(40001, "示例门店中关村店", "北京市海淀区中关村大街27号", 39.983, 116.316));
        shops.add(shop(40002, "示例门店望京店", "北京市朝阳区望京街10号", 39.996, 116.470));
        return shops;
    }

    private static Map<String, Object> shop(long id, String name, String address, double lat, double lng) {
        Map<String, Object> shop = new LinkedHashMap<>();
        shop.put("shop_id", id);
        shop.put("shop_name", name);
        shop.put("address", address);
        shop.put("contacts_name", "店长");
        shop.put("contacts_phone", "1380000" + (id % 10000));
        shop.put("latitude", lat);
        shop.put("longitude", lng);
        shop.put("is_platform_shop", 0);
        shop.put("prompt_message", "");
        return shop;
    }

    private static String text(BackendServer.Received request, String name) {
        String value = request.param(name);
        return value == null ? "" : value;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, Object> address(BackendServer.Received request, String id) {
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("address_id", id);
        address.put("city_name", text(request, "city_name"));
        address.put("longitude", number(text(request, "longitude")));
        address.put("latitude", number(text(request, "latitude")));
        address.put("contacts_name", text(request, "contacts_name"));
        address.put("contacts_phone", text(request, "contacts_phone"));
        address.put("address", text(request, "address"));
        address.put("house_nu", text(request, "house_nu"));
        address.put("is_default", "1".equals(request.param("is_default")) ? 1 : 0);
        return address;
    }

    private static void makeDefault(String id) {
        synchronized (ADDRESSES) {
            ADDRESSES.forEach((k, v) -> v.put("is_default", k.equals(id) ? 1 : 0));
        }
    }

    private static Map<String, Object> known(String id) {
        Map<String, Object> address = ADDRESSES.get(id);
        if (address == null) throw new BackendServer.ApiError(3001, "地址不存在");
        return address;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double a1 = Math.toRadians(lat1), a2 = Math.toRadians(lat2);
        double dLat = a2 - a1, dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }

    /** The insurance fee for a declared value in yuan: 0.5%, at least 1 yuan; none without a value. */
    static double insuredFee(double yuan) {
        return yuan <= 0 ? 0 : Math.max(1.0, yuan * 0.005);
    }

    /**
     * A price quote as PublishPriceInfoModel reads it: the stand-in's price rule (HomeMoreEndpoints.quote) for the
     * sender and receiver (JSON with lat/lng) and the goods weight (in grams) and tip of order_detail, with the
     * account's usable coupons and red packets.
     */
    private static Map<String, Object> price(BackendServer server, BackendServer.Received request, BackendServer.Session session) {
        com.google.gson.JsonObject sender = CustomerEndpoints.json(request, "sender"), receiver = CustomerEndpoints.json(request, "receiver"),
                detail = CustomerEndpoints.json(request, "order_detail");
        double userLat = number(CustomerEndpoints.string(receiver, "lat")), userLng = number(CustomerEndpoints.string(receiver, "lng"));
        if (userLat <= 0 || userLng <= 0) throw new BackendServer.ApiError(1, "请填写收件地址");
        String grams = CustomerEndpoints.string(detail, "product_weight");
        Map<String, Object> price = HomeMoreEndpoints.quote(server, number(CustomerEndpoints.string(sender, "lat")),
                number(CustomerEndpoints.string(sender, "lng")), userLat, userLng,
                grams.isEmpty() ? "1000" : grams, number(CustomerEndpoints.string(detail, "gratuity_fee")),
                request, session);
        price.put("logistic_type", "1");
        return price;
    }

    private static Map<String, Object> order(String id, Map<String, Object> fields) {
        Map<String, Object> order = OrderEndpoints.putOrder(id, fields);
        CREATED.put(id, order);
        return order;
    }

    static void register(BackendServer server) {
        // The shop's saved addresses.
        server.route("/crm/mobile/shop/getcomaddresslist", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            synchronized (ADDRESSES) {
                result.put("address_list", new ArrayList<>(ADDRESSES.values()));
                result.put("total", ADDRESSES.size());
            }
            result.put("page_count", 1);
            result.put("cur_page", 1);
            result.put("page_size", 30);
            return result;
        });
        server.route("/crm/mobile/shop/addcomaddress", (request, session) -> {
            String id = String.valueOf(IDS.incrementAndGet());
            Map<String, Object> address = address(request, id);
            ADDRESSES.put(id, address);
            if (Integer.valueOf(1).equals(address.get("is_default"))) makeDefault(id);
            return true;
        });
        server.route("/crm/mobile/shop/updatecomaddress", (request, session) -> {
            String id = text(request, "address_id");
            known(id);
            Map<String, Object> address = address(request, id);
            ADDRESSES.put(id, address);
            if (Integer.valueOf(1).equals(address.get("is_default"))) makeDefault(id);
            return true;
        });
        server.route("/crm/mobile/shop/deletecomaddress", (request, session) -> {
            String id = text(request, "address_id");
            known(id);
            ADDRESSES.remove(id);
            return true;
        });
        server.route("/crm/mobile/shop/setaddressdefault", (request, session) -> {
            String id = text(request, "address_id");
            known(id);
            makeDefault(id);
            return true;
        });

        // Whether an address is within the delivery range (customer by city, SB by shop).
        BackendServer.Endpoint judge = (request, session) -> {
            double distance = metres(rangeLat, rangeLng, number(text(request, "lat")), number(text(request, "lng")));
            Map<String, Object> result = new LinkedHashMap<>();
            boolean inRange = distance <= rangeMetres;
            result.put("address_check_result", inRange ? 1 : 0);
            result.put("fail_reason", inRange ? "" : OUT_OF_RANGE);
            return result;
        };
        server.route("/crm/mobile/user/judgeopen", judge);
        server.route("/crm/mobile/individual/judgeopen", judge);

        // The insurance fee for a declared value (sent in fen): 0.5%, at least 1 yuan.
        BackendServer.Endpoint insure = (request, session) -> {
            double yuan = number(text(request, "declared_value")) / 100.0;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("declared_value", yuan == Math.rint(yuan) ? String.valueOf((long) yuan) : String.valueOf(yuan));
            result.put("insured_fee", String.format("%.2f", insuredFee(yuan)));
            result.put("insured_ruler_url", "https://merchant.example/crm/page/insurerule");
            return result;
        };
        server.route("/crm/mobile/user/getinsuredpaymoney", insure);
        server.route("/crm/mobile/individual/getinsuredpaymoney", insure);

        // The supplier's shops (filtered by name) and a shop's publish info.
        server.route("/crm/mobile/supplier/getshoplistbysupplierid", (request, session) -> {
            String keyword = text(request, "shop_name");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> shop : shops()) {
                if (keyword.isEmpty() || String.valueOf(shop.get("shop_name")).contains(keyword)) list.add(shop);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("shop_list", list);
            result.put("cur_page", 1);
            result.put("page_count", 1);
            return result;
        });
        // Price and creation of an SB order (to be paid at the cashier); a shop's publish info, price and KA order
        // are HomeMoreEndpoints'.
        server.route("/crm/mobile/individual/precreateorder", (request, session) -> price(server, request, session));
        server.route("/crm/mobile/individual/createorder", (request, session) -> {
            String id = String.valueOf(IDS.incrementAndGet());
            com.google.gson.JsonObject receiver = com.google.gson.JsonParser.parseString(
                    text(request, "receiver").isEmpty() ? "{}" : text(request, "receiver")).getAsJsonObject();
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("user_name", receiver.has("name") ? receiver.get("name").getAsString() : "");
            fields.put("user_phone", receiver.has("phone") ? receiver.get("phone").getAsString() : "");
            fields.put("user_address", receiver.has("address") && receiver.get("address").isJsonObject()
                    && receiver.getAsJsonObject("address").has("address")
                    ? receiver.getAsJsonObject("address").get("address").getAsString() : "");
            fields.put("order_third_from", text(request, "order_third_from"));
            fields.put("third_from_order_id", text(request, "third_from_order_id"));
            fields.put("order_detail", text(request, "order_detail"));
            com.google.gson.JsonObject detail = com.google.gson.JsonParser.parseString(
                    text(request, "order_detail").isEmpty() ? "{}" : text(request, "order_detail")).getAsJsonObject();
            fields.put("remark", detail.has("remark") ? detail.get("remark").getAsString() : "");
            fields.put("ui_id", OrderEndpoints.UNPAID);
            fields.put("order_status", OrderEndpoints.UNPAID);
            fields.put("order_status_desc", "待支付");
            // The order keeps its price (as quoted) and its bill at the cashier.
            fields.put("shop_pay_price", price(server, request, session).get("shop_pay_price"));
            fields.put("prepay_bill_id", "B" + id);
            order(id, fields);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("sf_order_id", id);
            result.put("process_id", "P" + id);
            result.put("prepay_bill_id", "B" + id);
            result.put("is_price_change", 0);
            result.put("is_header_paypage", 1);
            return result;
        });
    }
}
