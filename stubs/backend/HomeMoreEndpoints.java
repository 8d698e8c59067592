// Stand-in for the merchant backend's home-page endpoints (part of the backend stand-in, see
// BackendServer): the shop's publish info, the price of an order before it is published (worked
// out here from the distance between sender and receiver, the weight, the tip and the insurance), the orders in
// progress, the order list by tab and its search, the opened cities and the user's city.
// Orders are those OrderEndpoints holds.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeMoreEndpoints {

    private HomeMoreEndpoints() {}

    /**
     * The home page's pop-ups (informshow): coupon_notification, partner_notification,
     * protocol_notification, homepage_advertisement, skyrain_notification; none at first.
     */
    public static final Map<String, Object> INFORM = java.util.Collections.synchronizedMap(new LinkedHashMap<>());

    /** The shop's position (the sample order's sender). */
    static final double SHOP_LAT = 39.98, SHOP_LNG = 116.31;

    static void register(BackendServer server) {
        MerchantState state = server.state;

        // Publish info of the shop (KA/shop accounts) and of a new individual merchant.
        BackendServer.Endpoint publishInfo = (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            String shopId = request.param("shop_id");
            synchronized (state.account) {
                if (shopId == null || shopId.isEmpty()) shopId = String.valueOf(state.account.get("shop_id"));
                result.put("shop_id", shopId);
                result.put("shop_name", state.account.get("account_name_ui"));
                result.put("contacts_name", state.account.get("account_name_ui"));
                result.put("contacts_phone", state.account.get("account_phone"));
                result.put("city_name", state.account.get("city_name"));
            }
            result.put("shop_address", "北京市海淀区中关村大街1号");
            result.put("address_lat", String.valueOf(SHOP_LAT));
            result.put("address_lng", String.valueOf(SHOP_LNG));
            result.put("servicetime_start", "00:00");
            result.put("servicetime_end", "24:00");
            result.put("is_open_order_tip", "1");
            result.put("tip_list", Arrays.asList(200, 500, 1000));
            result.put("remark_tag", Arrays.asList("小心轻放", "尽快送达"));
            // Shop 40002 (a branch of the publish stand-in) has no valid price agreement: no goods types.
            List<Map<String, Object>> types = new ArrayList<>();
            result.put("product_type_info", types);
            if ("40002".equals(shopId)) return result;
            types.add(productType(1, "餐饮"));
            types.add(productType(2, "鲜花"));
            return result;
        };
        server.route("/crm/mobile/shop/getshopinfo", publishInfo);
        // A new individual merchant's default sender address is the shop's.
        server.route("/crm/mobile/individual/getsingleinfo", (request, session) -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> result = (Map<String, Object>) publishInfo.answer(request, session);
            Map<String, Object> sender = new LinkedHashMap<>();
            sender.put("city_name", result.get("city_name"));
            sender.put("address", result.get("shop_address"));
            sender.put("house_nu", "");
            sender.put("latitude", SHOP_LAT);
            sender.put("longitude", SHOP_LNG);
            sender.put("contacts_name", result.get("contacts_name"));
            sender.put("contacts_phone", result.get("contacts_phone"));
            result.put("default_address", sender);
            return result;
        });

        // The price of an order before it is published: 13 yuan, plus 2 a km beyond the first
        // km, plus 1 a kg beyond the first kg, plus the tip (in cents).
        server.route("/crm/mobile/order/getcreateprice", (request, session) -> {
            double userLat = number(request.param("user_lat"), -1), userLng = number(request.param("user_lng"), -1);
            if (userLat <= 0 || userLng <= 0) throw new BackendServer.ApiError(1, "请填写收件地址");
            double senderLat = number(request.param("sender_lat"), SHOP_LAT), senderLng = number(request.param("sender_lng"), SHOP_LNG);
            return quote(server, senderLat, senderLng, userLat, userLng, request.param("product_weight"),
                    number(request.param("gratuity_fee"), 0), request, session);
        });

        // A shop's order (no payment): held with the orders, dispatching.
        server.route("/crm/mobile/order/createkaorder", (request, session) -> {
            String userLat = request.param("user_lat");
            if (userLat == null || userLat.isEmpty()) throw new BackendServer.ApiError(1, "请填写收件地址");
            int next = 4001;
            while (OrderEndpoints.ORDERS.containsKey(String.valueOf(next))) next++;
            String id = String.valueOf(next);
            Map<String, Object> fields = new LinkedHashMap<>();
            for (String key : new String[]{"shop_id", "user_name", "user_phone", "user_address", "user_lat", "user_lng",
                    "product_type", "product_weight", "remark", "order_third_from"}) {
                String value = request.param(key);
                fields.put(key, value == null ? "" : value);
            }
            OrderEndpoints.putOrder(id, fields);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("sf_order_id", id);
            result.put("is_price_change", 0);
            result.put("is_header_paypage", 0);
            return result;
        });

        // The orders in progress (dispatching, to fetch, sending): their count and the first one.
        server.route("/order/list/getProcessingOrder", (request, session) -> {
            List<Map<String, Object>> processing = new ArrayList<>();
            synchronized (OrderEndpoints.ORDERS) {
                for (Map<String, Object> order : OrderEndpoints.ORDERS.values()) {
                    int ui = (int) order.get("ui_id");
                    if (ui == OrderEndpoints.DISPATCHING || ui == OrderEndpoints.FETCHING || ui == OrderEndpoints.SENDING) {
                        processing.add(order);
                    }
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("total", String.valueOf(processing.size()));
            if (!processing.isEmpty()) {
                Map<String, Object> first = processing.get(0);
                result.put("firstTcOrderId", first.get("tc_order_id"));
                result.put("firstUserOrderId", first.get("user_order_id"));
                result.put("expectTimeDesc", "预计" + first.get("expect_time") + "送达");
                result.put("orderStatusDec", first.get("order_status_desc"));
            }
            return result;
        });

        // The order list of a tab (order_type, an OrderTab value), a page at a time; with
        // search_condition only the orders whose number, receiver phone or address contain it.
        server.route("/crm/mobile/order/getorderlist", (request, session) -> {
            String type = request.param("order_type");
            String search = request.param("search_condition");
            int pageNo = (int) number(request.param("page_no"), 1);
            int pageSize = (int) number(request.param("page_size"), 20);
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (OrderEndpoints.ORDERS) {
                for (Map<String, Object> order : OrderEndpoints.ORDERS.values()) {
                    if (!inTab(type, (int) order.get("ui_id"))) continue;
                    if (search != null && !search.isEmpty() && !matches(order, search)) continue;
                    found.add(listItem(order));
                }
            }
            int from = Math.min((pageNo - 1) * pageSize, found.size());
            int to = Math.min(from + pageSize, found.size());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("order_list", new ArrayList<>(found.subList(from, to)));
            result.put("total", found.size());
            result.put("page_count", (found.size() + pageSize - 1) / pageSize);
            result.put("cur_page", pageNo);
            result.put("page_size", pageSize);
            return result;
        });

        // The pop-ups the home page shows in turn.
        server.route("/crm/mobile/common/informshow", (request, session) -> {
            synchronized (INFORM) {
                return new LinkedHashMap<>(INFORM);
            }
        });

        // The photo of a paper order (multipart, part "photoFile"): this stand-in reads no image;
        // it answers the recipient of its one sample receipt.
        server.route("/crm/mobile/individual/orderphotograph", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("address_address", "北京市海淀区知春路2号");
            result.put("address_name", "知春路2号");
            result.put("address_detail", "3层");
            result.put("phone", "13900000000");
            result.put("branch", "");
            result.put("receiver_name", "张三");
            result.put("remark", "");
            return result;
        });

        // Opened cities (also the served-city list of the address pickers' city list, CityFragment),
        // and the city the user chooses (kept on the account).
        BackendServer.Endpoint cityList = (request, session) -> {
            List<Map<String, Object>> cities = new ArrayList<>();
            String[][] names = {{"131", "北京市"}, {"289", "上海市"}, {"257", "广州市"}, {"340", "深圳市"}, {"179", "杭州市"}};
            for (String[] name : names) {
                Map<String, Object> city = new LinkedHashMap<>();
                city.put("city_id", name[0]);
                city.put("city_name", name[1]);
                cities.add(city);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("city_list", cities);
            return result;
        };
        server.route("/crm/common/getopenedcities", cityList);
        server.route("/crm/common/getcitylist", cityList);
        server.route("/crm/mobile/user/setusercity", (request, session) -> {
            String city = request.param("city_name");
            if (city == null || city.isEmpty()) throw new BackendServer.ApiError(1, "请选择城市");
            state.account.put("city_name", city);
            return true;
        });
    }

    /**
     * The price of an order before it is published: 13 yuan, plus 2 a km beyond the first km, plus 1 a
     * kg beyond the first kg, plus the tip (in cents), plus the insurance of a declared value (insuredFee).
     * A sender without a position is the shop.
     */
    static Map<String, Object> quote(BackendServer server, double senderLat, double senderLng, double userLat, double userLng,
                                     String weight, double tipCents, BackendServer.Received request, BackendServer.Session session) {
        if (senderLat <= 0 || senderLng <= 0) {
            senderLat = SHOP_LAT;
            senderLng = SHOP_LNG;
        }
        double km = Math.round(distanceKm(senderLat, senderLng, userLat, userLng) * 10) / 10.0;
        double kg = number(weight, 1000) / 1000; // the weight comes in grams
        double tip = tipCents / 100;
        double distanceFee = Math.round(Math.max(0, km - 1) * 2 * 100) / 100.0;
        double weightFee = Math.max(0, Math.ceil(kg) - 1);
        Map<String, Object> vas = new LinkedHashMap<>();
        double insured = insuredFee(request, vas);
        double total = 13 + distanceFee + weightFee + tip + insured;
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(item("基础运费", yuan(13)));
        items.add(item("距离加价", yuan(distanceFee)));
        items.add(item("重量加价", yuan(weightFee)));
        if (tip > 0) items.add(item("小费", yuan(tip)));
        if (insured > 0) items.add(item("保价费", yuan(insured)));
        Map<String, Object> priceInfo = new LinkedHashMap<>();
        priceInfo.put("has_discount", items);
        priceInfo.put("no_discount", new ArrayList<>());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("shop_pay_price", money(total));
        result.put("user_money", money(total));
        result.put("distance", km + "km");
        result.put("weight", java.math.BigDecimal.valueOf(kg).stripTrailingZeros().toPlainString() + "kg");
        result.put("price_info", priceInfo);
        result.put("insured_fee", insured > 0 ? money(insured) : "");
        result.put("vas_price_rule", vas);
        result.put("price_regulation_url", server.url() + "/static/price_rule.html");
        // Asked by the app: the account's usable coupons and red packets, less the ones its marketing_detail names.
        if (request != null) AfterOrderEndpoints.takeOff(result, request.param("marketing_detail"));
        return result;
    }

    static Map<String, Object> productType(int type, String name) {
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("product_type", type);
        product.put("product_name", name);
        product.put("weight_upper", 30.0);
        // Type 1 carries a declared order amount; type 2 may be insured and carry a collection.
        product.put("has_bigprice", type == 1 ? 1 : 0);
        product.put("has_insurance", type == 2 ? 1 : 0);
        product.put("has_collection", type == 2 ? 1 : 0);
        return product;
    }

    /**
     * The insurance of a price request: into [rule] its vas_price_rule (whether its goods type may be
     * insured, as productType says, and up to what value), and the fee of its declared value as
     * getinsuredpaymoney quotes it. A shop sends product_type and insurance_price (in fen); a customer
     * sends both in order_detail, the declared_value in yuan.
     */
    static double insuredFee(BackendServer.Received request, Map<String, Object> rule) {
        if (request == null) return 0;
        String json = request.param("order_detail");
        JsonObject detail = json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        String type = request.param("product_type");
        if (type == null && detail.has("product_type")) type = detail.get("product_type").getAsString();
        Object insurable = productType((int) number(type, 0), "").get("has_insurance");
        rule.put("is_has_insured", insurable);
        rule.put("declared_value_max", "30000");
        if (!insurable.equals(1)) return 0;
        String fen = request.param("insurance_price");
        double yuan = fen != null ? number(fen, 0) / 100 : detail.has("declared_value") ? number(detail.get("declared_value").getAsString(), 0) : 0;
        return PublishMoreEndpoints.insuredFee(yuan);
    }

    /** OrderTab values: 0 all, 1 unpaid, 2 to take, 3 to fetch, 4 sending, 5 in progress, 6 done, 7 cancelled. */
    private static boolean inTab(String type, int ui) {
        if (type == null || type.isEmpty() || "0".equals(type)) return true;
        switch (type) {
            case "1": return ui == OrderEndpoints.UNPAID;
            case "2": return ui == OrderEndpoints.DISPATCHING;
            case "3": return ui == OrderEndpoints.FETCHING;
            case "4": return ui == OrderEndpoints.SENDING;
            case "5": return ui == OrderEndpoints.DISPATCHING || ui == OrderEndpoints.FETCHING || ui == OrderEndpoints.SENDING;
            case "6": return ui == OrderEndpoints.FINISH;
            case "7": return ui == OrderEndpoints.CANCEL;
            default: return false;
        }
    }

    private static boolean matches(Map<String, Object> order, String search) {
        for (String key : new String[]{"sftc_order_id", "user_order_id", "user_phone", "user_address", "rider_phone"}) {
            Object value = order.get(key);
            if (value != null && String.valueOf(value).contains(search)) return true;
        }
        return false;
    }

    private static Map<String, Object> listItem(Map<String, Object> order) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : new String[]{"sftc_order_id", "process_id", "shop_id", "shop_name", "city_name", "create_time",
                "expect_time", "rider_name", "rider_phone", "sender_address", "user_name", "user_phone", "user_address",
                "user_house_num", "order_status", "ui_id"}) {
            item.put(key, order.get(key));
        }
        item.put("order_status_name", order.get("order_status_desc"));
        item.put("delivery_fees", String.valueOf(order.get("shop_pay_price")));
        return item;
    }

    private static Map<String, Object> item(String title, String price) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", title);
        item.put("price", price);
        return item;
    }

    private static String yuan(double value) {
        return money(value) + "元";
    }

    private static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    static double number(String value, double fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
