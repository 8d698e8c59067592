// Stand-in for the merchant backend's after-order endpoints (part of the backend stand-in, see
// BackendServer): complaints (menu, filing, the record list, progress of an order's complaint) and
// coupons (the lists by status, exchanging a code). What the app files or exchanges is kept in
// memory, so later reads show it.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AfterOrderEndpoints {

    private AfterOrderEndpoints() {}

    /** Complaints filed, newest last, each with its order_id. */
    public static final List<Map<String, Object>> COMPLAINTS = Collections.synchronizedList(new ArrayList<>());
    /** Coupons of the account; status 0 usable, 3 expired; use_form 1 coupon, 2 red packet. */
    public static final List<Map<String, Object>> COUPONS = Collections.synchronizedList(new ArrayList<>());
    /** Monthly-account cards the account added, by card number, with the company name. */
    public static final Map<String, String> MONTH_CARDS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Stubs (electronic receipts) sent: the email and the ids of the entries, newest last. */
    public static final List<Map<String, Object>> STUBS_SENT = Collections.synchronizedList(new ArrayList<>());
    /** Exchange codes the stand-in accepts, each giving one coupon; a code works once. */
    public static final Map<String, Double> EXCHANGE_CODES = Collections.synchronizedMap(new LinkedHashMap<>());

    static void register(BackendServer server) {
        if (COUPONS.isEmpty()) {
            COUPONS.add(coupon("C1", "满20减5", 5.0, 0, 1));
            COUPONS.add(coupon("C2", "新客立减3元", 3.0, 3, 1));
            EXCHANGE_CODES.put("SF2026", 8.0);
        }

        // Complaint categories, one level of children.
        server.route("/basic/complaint/getmenu", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("complaint_menu", menu());
            result.put("outer_material", java.util.Arrays.asList("纸箱", "塑料袋", "泡沫箱"));
            return result;
        });
        server.route("/basic/complaint/addcomplaint", (request, session) -> {
            String orderId = request.param("order_id");
            if (orderId == null || orderId.isEmpty()) throw new BackendServer.ApiError(1, "缺少订单");
            if (isEmpty(request.param("contact")) || isEmpty(request.param("phone"))) {
                throw new BackendServer.ApiError(2, "请填写联系人和电话");
            }
            Map<String, Object> complaint = new LinkedHashMap<>();
            complaint.put("wo_id", "W" + (COMPLAINTS.size() + 1));
            complaint.put("order_id", orderId);
            complaint.put("contact", request.param("contact"));
            complaint.put("phone", request.param("phone"));
            complaint.put("complaint_classify", categoryName(request.param("category_sub")));
            complaint.put("end_status", "处理中");
            complaint.put("end_status_code", "1");
            complaint.put("start_time", "2026-12-18 12:00:00");
            complaint.put("end_time", "");
            complaint.put("extra_info", request.param("extra_info"));
            complaint.put("complaint_detail", detail(request));
            COMPLAINTS.add(complaint);
            // The order now offers the complaint's progress in place of a new complaint.
            Map<String, Object> order = OrderEndpoints.ORDERS.get(orderId);
            if (order != null) order.put("is_complaint", 1);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("errno", 0);
            result.put("errmsg", "");
            return result;
        });
        server.route("/basic/complaint/getlist", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            synchronized (COMPLAINTS) {
                result.put("wo_list", new ArrayList<>(COMPLAINTS));
                result.put("total", COMPLAINTS.size());
            }
            result.put("page_no", 1);
            result.put("page_size", 10);
            return result;
        });
        // Progress of an order's complaint; without one, 500001 sends the app to choose a type.
        server.route("/basic/complaint/getinfobyorderid", (request, session) -> {
            String orderId = request.param("order_id");
            Map<String, Object> complaint = null;
            synchronized (COMPLAINTS) {
                for (Map<String, Object> c : COMPLAINTS) {
                    if (c.get("order_id").equals(orderId)) complaint = c;
                }
            }
            if (complaint == null) throw new BackendServer.ApiError(500001, "该订单暂无投诉");
            Map<String, Object> result = new LinkedHashMap<>(complaint);
            List<Map<String, Object>> schedule = new ArrayList<>();
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("time", complaint.get("start_time"));
            step.put("status", "已受理");
            step.put("status_code", 1);
            step.put("status_desc", "客服正在处理您的投诉");
            schedule.add(step);
            result.put("schedule", schedule);
            return result;
        });

        // Monthly-account cards: a number is 10 digits; an added card is listed and can be used
        // without a password.
        server.route("/crm/mobile/monthcard/checkmonthcard", (request, session) -> {
            String code = request.param("card_code");
            Map<String, Object> result = new LinkedHashMap<>();
            boolean valid = code != null && code.matches("\\d{10}");
            result.put("result", valid);
            result.put("msg", valid ? "" : "月结账号不存在");
            result.put("card_code", code);
            result.put("card_remark", valid ? "月结账号可用" : "");
            return result;
        });
        server.route("/crm/mobile/monthcard/addmonthcard", (request, session) -> {
            String code = request.param("card_code");
            if (code == null || !code.matches("\\d{10}")) throw new BackendServer.ApiError(1, "月结账号不存在");
            if (isEmpty(request.param("company_name"))) throw new BackendServer.ApiError(2, "请填写公司名称");
            MONTH_CARDS.put(code, request.param("company_name"));
            return true;
        });
        server.route("/account/card/getMonthCardList", (request, session) -> {
            List<Map<String, Object>> cards = new ArrayList<>();
            synchronized (MONTH_CARDS) {
                MONTH_CARDS.forEach((code, company) -> {
                    Map<String, Object> card = new LinkedHashMap<>();
                    card.put("monthCard", code);
                    card.put("customerName", company);
                    card.put("message", "");
                    card.put("status", true);
                    cards.add(card);
                });
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("monthCardList", cards);
            return result;
        });
        server.route("/account/card/checkUseMonthCard", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("isEnabled", true);
            result.put("needPassword", false);
            result.put("reason", "");
            result.put("token", "T" + System.nanoTime());
            return result;
        });

        // Coupons: type 0 usable, 3 expired; use_form 1 coupons, 2 red packets.
        BackendServer.Endpoint couponList = (request, session) -> {
            int status = parse(request.param("type"), 0);
            int useForm = parse(request.param("use_form"), 1);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (COUPONS) {
                for (Map<String, Object> c : COUPONS) {
                    if (((int) c.get("status")) == status && ((int) c.get("use_form")) == useForm) list.add(c);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("coupon_list", list);
            result.put("total", list.size());
            result.put("coupon_total", list.size());
            result.put("page_count", 1);
            result.put("cur_page", 1);
            result.put("page_size", 20);
            return result;
        };
        server.route("/crm/mobile/marketing/getcouponlist", couponList);
        server.route("/crm/mobile/individual/getcouponlist", couponList);
        server.route("/crm/mobile/order/getcouponlist", couponList);
        registerStubs(server);
        server.route("/crm/mobile/marketing/exchangecouponlist", (request, session) -> {
            String code = request.param("exchange_code");
            Double amount = code == null ? null : EXCHANGE_CODES.remove(code);
            if (amount == null) throw new BackendServer.ApiError(1, "兑换码无效或已使用");
            Map<String, Object> coupon = coupon("X" + code, "兑换券" + amount.intValue() + "元", amount, 0, 1);
            COUPONS.add(coupon);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("coupon_list", Collections.singletonList(coupon));
            return result;
        });
    }

    /** The transactions a stub can be opened for: the orders the order endpoints hold, in the asked time range. */
    private static void registerStubs(BackendServer server) {
        server.route("/crm/mobile/checkstub/getorderlist", (request, session) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            long start = parseLong(request.param("start_time"), 0), stop = parseLong(request.param("stop_time"), Long.MAX_VALUE);
            long time = System.currentTimeMillis() / 1000 - 3600;
            synchronized (OrderEndpoints.ORDERS) {
                for (Map<String, Object> order : OrderEndpoints.ORDERS.values()) {
                    if (time < start || time > stop) continue;
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("detail_id", String.valueOf(order.get("order_id")));
                    entry.put("sender_address", order.get("sender_address"));
                    entry.put("receiver_address", order.get("user_address"));
                    entry.put("amount", String.valueOf(order.get("shop_pay_price")));
                    entry.put("create_time", time);
                    entry.put("group_name", new java.text.SimpleDateFormat("MM月dd日", java.util.Locale.CHINA).format(new java.util.Date(time * 1000)));
                    entry.put("is_recharge_insure_order", "0");
                    entry.put("recharge_insure_order_dec", "");
                    list.add(entry);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("email", "");
            result.put("total", list.size());
            result.put("list", list);
            result.put("page_count", 1);
            result.put("page_size", 20);
            result.put("cur_page", 1);
            return result;
        });
        server.route("/crm/mobile/checkstub/sendstub", (request, session) -> {
            if (isEmpty(request.param("email"))) throw new BackendServer.ApiError(1, "请输入您的电子邮箱地址");
            if (isEmpty(request.param("order_ids"))) throw new BackendServer.ApiError(2, "请选择需要开存根的交易明细");
            Map<String, Object> sent = new LinkedHashMap<>();
            sent.put("email", request.param("email"));
            sent.put("order_ids", request.param("order_ids"));
            STUBS_SENT.add(sent);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("send_result", 1);
            return result;
        });
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Map<String, Object> coupon(String id, String title, double amount, int status, int useForm) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("coupon_id", id);
        coupon.put("unique_id", id);
        coupon.put("coupon_title", title);
        coupon.put("amount", amount);
        coupon.put("discount_amount", String.valueOf(amount));
        coupon.put("status", status);
        coupon.put("use_form", useForm);
        coupon.put("coupon_type", 1);
        coupon.put("cond_str", "全场通用");
        // Valid from a week before the stand-in starts until two weeks after it.
        long now = System.currentTimeMillis() / 1000;
        coupon.put("start_time", now - 7 * 86400L);
        coupon.put("end_time", now + 14 * 86400L);
        return coupon;
    }

    /**
     * The account's coupons (use_form 1) and red packets (use_form 2) that are usable now (status 0, within their
     * validity) go with a price, each in its list of smart_coupon_list; the coupon and the red packet that the
     * app's marketing_detail names (coupons, red_envelopes) are taken off what the price asks.
     */
    static void takeOff(Map<String, Object> price, String marketing) {
        List<Map<String, Object>> coupons = new ArrayList<>(), redPackets = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        synchronized (COUPONS) {
            for (Map<String, Object> c : COUPONS) {
                if ((int) c.get("status") != 0 || now < ((Number) c.get("start_time")).longValue()
                        || now > ((Number) c.get("end_time")).longValue()) continue;
                ((int) c.get("use_form") == 2 ? redPackets : coupons).add(c);
            }
        }
        double couponOff = named(coupons, marketing, "coupons"), redOff = named(redPackets, marketing, "red_envelopes");
        String total = String.valueOf(price.get("shop_pay_price"));
        String pay = String.format(java.util.Locale.ROOT, "%.2f", Math.max(0, Double.parseDouble(total) - couponOff - redOff));
        price.put("total_price", total);
        price.put("shop_pay_price", pay);
        price.put("user_money", pay);
        price.put("coupon_discount", couponOff > 0 ? String.format(java.util.Locale.ROOT, "%.1f", couponOff) : "");
        price.put("red_envelope_discount", redOff > 0 ? String.format(java.util.Locale.ROOT, "%.1f", redOff) : "");
        Map<String, Object> smart = new LinkedHashMap<>();
        smart.put("coupon_list", coupons);
        smart.put("available_number", coupons.size());
        smart.put("red_envelope_list", redPackets);
        smart.put("red_envelope_number", redPackets.size());
        price.put("smart_coupon_list", smart);
    }

    /** The amount of the usable one that marketing_detail's list under key names first (coupons_id), or 0. */
    private static double named(List<Map<String, Object>> usable, String marketing, String key) {
        if (marketing == null || marketing.isEmpty()) return 0;
        com.google.gson.JsonObject detail = com.google.gson.JsonParser.parseString(marketing).getAsJsonObject();
        if (!detail.has(key) || detail.getAsJsonArray(key).size() == 0) return 0;
        String id = detail.getAsJsonArray(key).get(0).getAsJsonObject().get("coupons_id").getAsString();
        for (Map<String, Object> c : usable) {
            if (id.equals(c.get("coupon_id"))) return ((Number) c.get("amount")).doubleValue();
        }
        return 0;
    }

    /** Complaint categories, one level of children. */
    private static List<Map<String, Object>> menu() {
        List<Map<String, Object>> menu = new ArrayList<>();
        menu.add(category("1", "物品破损", child("11", "1", "物品破损", "1")));
        menu.add(category("2", "物品丢失", child("21", "2", "物品丢失", "2")));
        menu.add(category("3", "其他问题", child("31", "3", "骑士服务问题", "0")));
        return menu;
    }

    /** The name of the menu's category (or child category) with this id; the id itself when unknown. */
    @SuppressWarnings("unchecked")
    private static String categoryName(String id) {
        for (Map<String, Object> category : menu()) {
            for (Map<String, Object> child : (List<Map<String, Object>>) category.get("children")) {
                if (child.get("category_id").equals(id)) return (String) child.get("name");
            }
            if (category.get("category_id").equals(id)) return (String) category.get("name");
        }
        return id;
    }

    /**
     * The complaint's detail as the detail page reads it, from what was filed: the text and photos of
     * extra_info, the goods and the packing of a damage or loss, and the complainant.
     */
    private static Map<String, Object> detail(BackendServer.Received request) {
        Map<?, ?> extra = isEmpty(request.param("extra_info")) ? new LinkedHashMap<>()
                : new com.google.gson.Gson().fromJson(request.param("extra_info"), Map.class);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("complaint_content", extra.get("complaint_content") == null ? "" : extra.get("complaint_content"));
        detail.put("pic_urls", extra.get("pic_urls"));
        detail.put("goods_info", rows(extra, "loss_situation", "遗失情况", "damage_goods", "物品名称", "loss_goods", "物品名称",
                "damage_number", "物品数量", "loss_number", "物品数量", "damage_amount", "物品价值", "loss_amount", "物品价值",
                "damage_brand", "品牌", "loss_brand", "品牌", "loss_feature", "物品特征"));
        detail.put("goods_other", rows(extra, "outer_material", "包装材料", "outer_feature", "包装特征",
                "is_outer_damage", "外包装是否破损", "is_fillers", "是否有填充物", "is_inspection", "是否验货"));
        Map<String, Object> contact = new LinkedHashMap<>();
        contact.put("联系人", request.param("contact"));
        contact.put("联系电话", request.param("phone"));
        detail.put("contact_info", rows(contact, "联系人", "联系人", "联系电话", "联系电话"));
        return detail;
    }

    /** Title and content rows of the values given under the keys (key, title, key, title, ...), in that order. */
    private static List<Map<String, Object>> rows(Map<?, ?> values, String... keysAndTitles) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < keysAndTitles.length; i += 2) {
            Object value = values.get(keysAndTitles[i]);
            if (value == null || String.valueOf(value).isEmpty()) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("title", keysAndTitles[i + 1]);
            // Amounts are filed in cents; Gson reads numbers as doubles, whole ones are shown without ".0".
            if (keysAndTitles[i].endsWith("_amount")) {
                value = String.format(java.util.Locale.ROOT, "%.2f元", ((Number) value).doubleValue() / 100);
            } else if (value instanceof Double && (Double) value % 1 == 0) {
                value = ((Double) value).longValue();
            }
            row.put("content", String.valueOf(value));
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, Object> category(String id, String name, Map<String, Object> child) {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("category_id", id);
        category.put("name", name);
        category.put("children", Collections.singletonList(child));
        return category;
    }

    private static Map<String, Object> child(String id, String pid, String name, String viewType) {
        Map<String, Object> child = new LinkedHashMap<>();
        child.put("category_id", id);
        child.put("pid", pid);
        child.put("name", name);
        child.put("view_type", viewType);
        return child;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
