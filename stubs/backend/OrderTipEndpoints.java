// Stand-in for the merchant backend's tip endpoints of an order (part of the backend stand-in, see
// BackendServer): the pay ids of a tip added to an order (a shop's order, a new small-B order) and
// of a reward to the rider. A tip is only recorded with its bill; paying it is up to the cashier and
// wallet stand-ins, which leave it unpaid.
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class OrderTipEndpoints {

    private OrderTipEndpoints() {}

    /** Tips asked for, by tip id: the order, the amount asked (cents for tips, yuan for rewards), its yuan and the bill. */
    public static final Map<String, Map<String, Object>> TIPS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final AtomicLong SERIAL = new AtomicLong();

    static void register(BackendServer server) {
        // A shop's (KA) order: the tip's id, paid from the shop's wallet by the order's process id.
        server.route("/crm/mobile/order/gettipprocessid", (request, session) ->
                tip(request.param("tc_order_id"), request.param("tip_money"), false, true));
        // A new small-B order: the tip's id and its prepaid bill at the cashier.
        server.route("/crm/mobile/individual/gettipprepaybillid", (request, session) ->
                tip(request.param("user_order_id"), request.param("tip_money"), true, true));
        // Rewarding the rider of a finished order, paid online through the cashier.
        server.route("/basic/tip/payordertip", (request, session) -> {
            String orderId = request.param("tc_order_id");
            return tip(orderId == null || orderId.isEmpty() ? request.param("user_order_id") : orderId,
                    request.param("tip_money"), true, false);
        });
    }

    private static Map<String, Object> tip(String orderId, String money, boolean withBill, boolean inCents) {
        if (orderId == null || orderId.isEmpty()) throw new BackendServer.ApiError(1, "缺少订单");
        if (money == null || money.isEmpty() || Double.parseDouble(money) <= 0) {
            throw new BackendServer.ApiError(2, "请选择小费金额");
        }
        long serial = SERIAL.incrementAndGet();
        String tipId = "T" + serial;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("is_need_pay", "1");
        result.put("tip_id", tipId);
        result.put("prepay_bill_id", withBill ? "PBT" + serial : "");
        result.put("process_id", orderId);
        Map<String, Object> tip = new LinkedHashMap<>(result);
        tip.put("tip_money", money);
        tip.put("amount", String.format(Locale.ROOT, "%.2f", Double.parseDouble(money) / (inCents ? 100 : 1)));
        TIPS.put(tipId, tip);
        return result;
    }
}
