// Stand-in for the merchant backend's user-centre and settings endpoints (part of the backend
// stand-in, see BackendServer): unread message count, order counts per tab, the verify-code
// switches, the invitation (BD) code, voice alerts, the list of blocked riders, the business summary, the
// company binding and the account logoff. What the app posts is kept in the account
// (MerchantState) or here, so later reads show it.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AccountMoreEndpoints {

    private AccountMoreEndpoints() {}

    /** Unread messages per series (msgType -> count). */
    public static final Map<Integer, Integer> UNREAD = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Order counts per tab field of ordertabstatistic. */
    public static final Map<String, Integer> ORDER_COUNTS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Voice alert switches by ring type ("1".."4") -> "1" on / "0" off. */
    public static final Map<String, String> VOICE = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Riders the list knows by name: id -> name, phone, the order they were blocked from. */
    public static final Map<String, String[]> RIDERS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The bound company (queryBusinessInformation), or empty. */
    public static final Map<String, Object> COMPANY = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The summary's periods: the result's key and the period shown. */
    private static final String[][] PERIODS = {{"last_day", "12.17"}, {"the_week", "12.14-12.18"},
            {"the_month", "12.01-12.18"}, {"last_month", "11.01-11.30"}};
    /**
     * Business figures of each of the supplier's shops (PublishMoreEndpoints.shops): per period, orders
     * created, finished and cancelled, paid and coupon amounts.
     */
    public static final Map<String, double[][]> BUSINESS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Invitation codes the stand-in accepts. */
    public static final String INVITATION_CODE = "BD2026";

    static void register(BackendServer server) {
        MerchantState state = server.state;
        state.account.putIfAbsent("is_open_pickup_code", "0");
        state.account.putIfAbsent("is_open_complete_code", "0");
        if (UNREAD.isEmpty()) {
            UNREAD.put(1, 2);
            UNREAD.put(2, 1);
        }
        if (ORDER_COUNTS.isEmpty()) {
            ORDER_COUNTS.put("wait_pay", 1);
            ORDER_COUNTS.put("wait_accept", 2);
            ORDER_COUNTS.put("wait_pick_up", 3);
            ORDER_COUNTS.put("order_delivering", 4);
            ORDER_COUNTS.put("order_progress", 4);
            ORDER_COUNTS.put("order_done", 5);
            ORDER_COUNTS.put("order_canceled", 0);
        }
        if (VOICE.isEmpty()) {
            for (String type : new String[]{"1", "2", "3", "4"}) VOICE.put(type, "1");
        }
        if (BUSINESS.isEmpty()) {
            BUSINESS.put("40001", new double[][]{{7, 6, 1, 136.50, 6}, {33, 31, 2, 680, 25}, {130, 125, 5, 2630.80, 90}, {230, 223, 7, 4620.20, 180}});
            BUSINESS.put("40002", new double[][]{{5, 5, 0, 100, 4}, {25, 24, 1, 500, 15}, {100, 96, 4, 2000, 60}, {172, 167, 5, 3500, 120}});
        }
        RIDERS.putIfAbsent("R1001", new String[]{"张骑士", "13800000001", "T20001"});
        RIDERS.putIfAbsent("R1002", new String[]{"李骑士", "13800000002", "T20002"});

        // 消息未读数
        server.route("/na/msgcenter/unreadcount", (request, session) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (UNREAD) {
                UNREAD.forEach((type, count) -> {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("msgType", type);
                    item.put("count", count);
                    list.add(item);
                });
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", list);
            return result;
        });

        // 订单各状态数量
        server.route("/na/common/ordertabstatistic", (request, session) -> new LinkedHashMap<>(ORDER_COUNTS));

        // 取件码、签收码开关（C 端 user 路径，小B individual 路径）
        server.route("/crm/mobile/user/getsetuplist", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("is_open_code", 1);
            result.put("pickup_code_open", state.account.get("is_open_pickup_code"));
            result.put("complete_code_open", state.account.get("is_open_complete_code"));
            return result;
        });
        BackendServer.Endpoint setCodes = (request, session) -> {
            String pickup = request.param("pickup_code_open");
            String complete = request.param("complete_code_open");
            if (!isFlag(pickup) || !isFlag(complete)) throw new BackendServer.ApiError(1, "参数错误");
            state.account.put("is_open_pickup_code", pickup);
            state.account.put("is_open_complete_code", complete);
            return true;
        };
        server.route("/crm/mobile/user/setpickcompletecode", setCodes);
        server.route("/crm/mobile/individual/setverifycode", setCodes);

        // 绑定推广码
        server.route("/na/common/bindbd", (request, session) -> {
            String code = request.param("token");
            if (!INVITATION_CODE.equalsIgnoreCase(code == null ? "" : code.trim())) {
                throw new BackendServer.ApiError(302001, "邀请码不存在");
            }
            Map<String, Object> bd = new LinkedHashMap<>();
            bd.put("name", INVITATION_CODE);
            state.account.put("bd_info", bd);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("errno", 0);
            result.put("errmsg", "");
            return result;
        });

        // 语音提醒
        server.route("/crm/mobile/common/getorderremind", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("order_rider_received", VOICE.get("1"));
            result.put("order_overtime_received", VOICE.get("2"));
            result.put("order_canceled", VOICE.get("3"));
            result.put("order_delivery_timeout", VOICE.get("4"));
            return result;
        });
        server.route("/crm/mobile/common/setorderremind", (request, session) -> {
            String type = request.param("ring_type");
            String status = request.param("ring_status");
            if (!VOICE.containsKey(type) || !isFlag(status)) throw new BackendServer.ApiError(1, "参数错误");
            VOICE.put(type, status);
            return new LinkedHashMap<>();
        });

        // 拉黑骑士列表 (the riders blocked from an order's rider page, OrderEndpoints.BLOCKED_RIDERS;
        // unblocking is OrderEndpoints' unblockrider)
        server.route("/crm/mobile/common/getblockriderlist", (request, session) -> {
            int page = parseInt(request.param("page_no"), 1);
            int size = parseInt(request.param("page_size"), 30);
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (OrderEndpoints.BLOCKED_RIDERS) {
                OrderEndpoints.BLOCKED_RIDERS.forEach((id, reason) -> all.add(rider(id, reason)));
            }
            int from = Math.min((page - 1) * size, all.size());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("total", all.size());
            result.put("page_count", Math.max(1, (all.size() + size - 1) / size));
            result.put("cur_page", page);
            result.put("page_size", size);
            result.put("list", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
            return result;
        });

        // 经营概况：昨日、本周、本月、上月, of the asked shop (shop_id), or of all the shops without one
        server.route("/crm/mobile/shop/getbusinesssummary", (request, session) -> {
            String shopId = request.param("shop_id");
            if (shopId != null && !shopId.isEmpty() && !BUSINESS.containsKey(shopId)) throw new BackendServer.ApiError(1, "门店不存在");
            double[][] figures = new double[PERIODS.length][5];
            BUSINESS.forEach((shop, own) -> {
                if (shopId != null && !shopId.isEmpty() && !shopId.equals(shop)) return;
                for (int p = 0; p < PERIODS.length; p++) {
                    for (int f = 0; f < 5; f++) figures[p][f] += own[p][f];
                }
            });
            Map<String, Object> result = new LinkedHashMap<>();
            for (int p = 0; p < PERIODS.length; p++) {
                double[] f = figures[p];
                result.put(PERIODS[p][0], summary(PERIODS[p][1], String.valueOf((int) f[0]), String.valueOf((int) f[1]),
                        String.valueOf((int) f[2]), String.format(java.util.Locale.ROOT, "%.2f", f[3]),
                        String.format(java.util.Locale.ROOT, "%.2f", f[4])));
            }
            return result;
        });

        // 我的公司：查看、创建（绑定）、解绑
        server.route("/user/business/queryBusinessInformation", (request, session) -> {
            synchronized (COMPANY) {
                if (COMPANY.isEmpty()) throw new BackendServer.ApiError(303001, "未绑定公司");
                return new LinkedHashMap<>(COMPANY);
            }
        });
        server.route("/user/business/createBusinessInformation", (request, session) -> {
            String name = request.param("businessName");
            if (name == null || name.isEmpty()) throw new BackendServer.ApiError(1, "请输入公司名称");
            synchronized (COMPANY) {
                COMPANY.clear();
                COMPANY.put("businessId", "B" + System.currentTimeMillis());
                COMPANY.put("businessName", name);
                COMPANY.put("cityName", request.param("cityName"));
                COMPANY.put("address", request.param("businessAddress"));
                COMPANY.put("contacts", request.param("contactName"));
                COMPANY.put("contactEmail", request.param("contactEmail"));
                COMPANY.put("license", request.param("license"));
                COMPANY.put("contactNumber", state.account.get("account_phone"));
                COMPANY.put("userId", state.account.get("user_id"));
                COMPANY.put("userName", state.account.get("account_name"));
                COMPANY.put("userPhone", state.account.get("account_phone"));
                // 0: a member (1 would be the company's administrator).
                COMPANY.put("userType", 0);
            }
            // The account is appended to the company, whose capacity (logistic 4) it may use.
            state.account.put("append_relation", "BusinessAppend");
            Map<String, Object> capacity = new LinkedHashMap<>();
            capacity.put("logistic_id", 4);
            capacity.put("logistic_supported", 1);
            List<Object> config = new ArrayList<>();
            config.add(capacity);
            state.account.put("logistic_config", config);
            return true;
        });
        server.route("/user/business/out", (request, session) -> {
            COMPANY.clear();
            state.account.remove("append_relation");
            state.account.remove("logistic_config");
            return true;
        });

        // 注销账号：先查能否注销，再注销
        server.route("/crm/common/checkunregisteruser", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("un_registered", true);
            result.put("registered_doc", "");
            result.put("balance", 0.0);
            return result;
        });
        server.route("/crm/common/unregisteruser", (request, session) -> {
            state.account.put("is_unregistered", 1);
            return new LinkedHashMap<>();
        });
    }

    /** A blocked rider as the list shows it; known riders (RIDERS) by name and phone. */
    private static Map<String, Object> rider(String id, String reason) {
        Map<String, Object> rider = new LinkedHashMap<>();
        String[] known = RIDERS.getOrDefault(id, new String[]{"骑士" + id, "", ""});
        rider.put("rider_id", id);
        rider.put("rider_name", known[0]);
        rider.put("rider_phone", known[1]);
        rider.put("reason", reason == null ? "" : reason);
        rider.put("update_time", "2026-12-17 10:00");
        rider.put("order_id", known[2]);
        rider.put("display_order", known[2]);
        return rider;
    }

    private static Map<String, Object> summary(String interval, String created, String finished, String canceled,
                                               String realPay, String couponPay) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("time_interval", interval);
        result.put("create_order", detail(created));
        result.put("finished_order", detail(finished));
        result.put("cancel_order", detail(canceled));
        result.put("real_pay", detail(realPay));
        result.put("coupon_pay", detail(couponPay));
        return result;
    }

    private static Map<String, Object> detail(String amount) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("amount", amount);
        detail.put("compare_percent", "5%");
        detail.put("compare_status", "up");
        return detail;
    }

    private static boolean isFlag(String value) {
        return "0".equals(value) || "1".equals(value);
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
