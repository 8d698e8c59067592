// Stand-in for the merchant backend's wallet endpoints (part of the backend stand-in, see
// BackendServer): recharge cards, the recharge's prepay bill and status (a recharge is never paid:
// the pay stand-ins answer unpaid, so the status stays "processing"), the balance details, and
// the daily counts offered for password-free payment.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class WalletEndpoints {

    private WalletEndpoints() {}

    /** Balance details, newest first. */
    public static final List<Map<String, Object>> DETAILS = Collections.synchronizedList(new ArrayList<>());
    /** Recharges asked for, by prepay bill id: card_id, recharge_money. */
    static final Map<String, Map<String, Object>> RECHARGES = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final AtomicLong NEXT_BILL = new AtomicLong(90001);
    /** The token rechargeinfo hands out; a prepay bill needs it. */
    static final String RECHARGE_TOKEN = "recharge-token";
    private static final int PAGE_SIZE = 20;

    static void register(BackendServer server) {
        MerchantState state = server.state;
        // Password-free payment: off, with its limit per payment.
        state.account.putIfAbsent("open_nopwd_pay", "0");
        state.account.putIfAbsent("open_nopwd_pay_user", "0");
        state.account.putIfAbsent("nopwd_limit_price", "200");

        if (DETAILS.isEmpty()) {
            DETAILS.add(detail(1, "发单支付", "2026.12", "2026/12/18", "-50.00", "示例商户", "T10001"));
            DETAILS.add(detail(2, "充值", "2026.12", "2026/12/17", "+50.00", "钱包充值", ""));
        }

        // The wallet: balance (the account's wallet_balance), password and recharge state
        // (customer, individual and shop paths).
        BackendServer.Endpoint info = (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("is_open_wallet", 1);
            result.put("is_has_pwd", hasPassword(state));
            result.put("wallet_balance", String.valueOf(state.account.getOrDefault("wallet_balance", "0.00")));
            result.put("is_has_unfinished", 0);
            result.put("coupon_count", 0);
            result.put("is_recharge", 1);
            result.put("wallet_recharge_id", "");
            result.put("has_activity", 0);
            result.put("prompt_text", "");
            result.put("shop_count", 1);
            result.put("status", "1");
            return result;
        };
        server.route("/crm/mobile/wallet/getwalletinfo", info);
        server.route("/crm/mobile/individual/getwalletinfo", info);
        server.route("/crm/mobile/common/getwalletinfo", info);

        // Recharge cards and the token a recharge is made with.
        server.route("/crm/mobile/wallet/rechargeinfo", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("is_has_pwd", hasPassword(state));
            result.put("token", RECHARGE_TOKEN);
            result.put("gift_rule", "充500赠50、充1000赠100");
            List<Map<String, Object>> cards = new ArrayList<>();
            String[][] values = {{"200", "200"}, {"500", "550"}, {"1000", "1100"}};
            for (int i = 0; i < values.length; i++) {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("card_no", i + 1);
                card.put("card_money", values[i][0]);
                card.put("real_money", values[i][1]);
                card.put("level_info", i == 1 ? "爆品" : "");
                card.put("is_check", i == 0 ? 1 : 0);
                cards.add(card);
            }
            result.put("card_type", cards);
            return result;
        });

        // The prepay bill of a recharge (customer, individual and shop paths).
        BackendServer.Endpoint prepay = (request, session) -> {
            if (!RECHARGE_TOKEN.equals(request.param("token"))) throw new BackendServer.ApiError(1, "充值信息已过期，请重试");
            String money = request.param("recharge_money");
            if (money == null || money.isEmpty()) throw new BackendServer.ApiError(1, "请选择充值金额");
            String billId = "P" + NEXT_BILL.getAndIncrement();
            Map<String, Object> recharge = new LinkedHashMap<>();
            recharge.put("card_id", request.param("card_id"));
            recharge.put("recharge_money", money);
            RECHARGES.put(billId, recharge);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("prepay_bill_id", billId);
            return result;
        };
        server.route("/crm/mobile/wallet/getwalletprepaybillid", prepay);
        server.route("/crm/mobile/individual/getwalletprepaybillid", prepay);
        // The shop path is sent with a double slash inside ("/crm/mobile//common/...").
        server.route("/crm/mobile//common/getwalletprepaybillid", prepay);

        // A recharge's status: 1 processing (never paid here).
        server.route("/crm/mobile/wallet/getrechargestatus", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("pay_status", 1);
            result.put("is_has_pwd", hasPassword(state));
            return result;
        });

        // Balance details, a page at a time (customer, individual and shop paths).
        BackendServer.Endpoint details = (request, session) -> {
            int page = Math.max(1, parse(request.param("page_no"), 1));
            List<Map<String, Object>> all;
            synchronized (DETAILS) {
                all = new ArrayList<>(DETAILS);
            }
            int pageCount = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            int from = Math.min((page - 1) * PAGE_SIZE, all.size());
            int to = Math.min(from + PAGE_SIZE, all.size());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", new ArrayList<>(all.subList(from, to)));
            result.put("tota", all.size());
            result.put("page_count", pageCount);
            result.put("cur_page", page);
            result.put("page_size", PAGE_SIZE);
            return result;
        };
        server.route("/crm/mobile/wallet/getusertradelist", details);
        server.route("/crm/mobile/individual/getusertradelist", details);
        server.route("/crm/mobile/common/getbalancedetail", details);

        // The daily counts password-free payment can be limited to (individual and shop paths).
        BackendServer.Endpoint numList = (request, session) -> {
            List<Map<String, Object>> nums = new ArrayList<>();
            for (int i = 0; i < COUNTS.length; i++) {
                Map<String, Object> num = new LinkedHashMap<>();
                num.put("count_id", String.valueOf(i + 1));
                num.put("num", COUNTS[i]);
                nums.add(num);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("num_list", nums);
            return result;
        };
        server.route("/crm/mobile/individual/getnopwdpaynumlist", numList);
        server.route("/crm/mobile/common/getfreesecretpaynumlist", numList);
    }

    private static Map<String, Object> detail(int type, String typeName, String month, String date, String amount,
                                              String group, String orderId) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("trade_type", type);
        detail.put("trade_type_name", typeName);
        detail.put("date", month);
        detail.put("date_str", date);
        detail.put("trade_amount", amount);
        detail.put("group_name", group);
        detail.put("tc_order_id", orderId);
        detail.put("sender_address", orderId.isEmpty() ? "" : "北京市海淀区示例路1号");
        detail.put("receiver_address", orderId.isEmpty() ? "" : "北京市朝阳区示例街2号");
        return detail;
    }

    /** A payment password is set when WalletPwdEndpoints holds one (or the account says so, is_has_pwd 1). */
    private static int hasPassword(MerchantState state) {
        return WalletPwdEndpoints.hasPassword(state) || "1".equals(String.valueOf(state.account.get("is_has_pwd"))) ? 1 : 0;
    }

    /** The daily counts offered for password-free payment; count_id is the position from 1. */
    private static final String[] COUNTS = {"3", "5", "10"};

    /** The num of a count_id of the list (the id itself when it isn't one). */
    static String countNum(String countId) {
        int i = parse(countId, 0);
        return i >= 1 && i <= COUNTS.length ? COUNTS[i - 1] : countId;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
