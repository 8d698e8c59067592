// Stand-in for more of the merchant backend's publish endpoints (part of the backend stand-in, see
// BackendServer): insuring an existing order (modify_type 4 of OrderEndpoints' modifyorderinfo). The
// fee follows the insurance quote (PublishMoreEndpoints: 0.5% of the declared value, at least 1 yuan)
// and is settled with the order's own charges, so the change needs no separate payment and
// paymodifyorder applies it to the order's insured_info. Also re-posting an order that waits for it
// (ui_id 7, "重新发单") at a new receiver place: the order is dispatched again.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class InsureRepostEndpoints {

    private InsureRepostEndpoints() {}

    static void register(BackendServer server) {
        server.route("/crm/mobile/order/exceptionrenew", (request, session) -> {
            Map<String, Object> order = request.param("order_id") == null ? null : OrderEndpoints.ORDERS.get(request.param("order_id"));
            if (order == null) throw new BackendServer.ApiError(1, "订单不存在");
            if (!Integer.valueOf(7).equals(order.get("ui_id"))) throw new BackendServer.ApiError(2, "订单当前状态不可重新发单");
            order.put("user_lat", request.param("user_lat"));
            order.put("user_lng", request.param("user_lng"));
            order.put("user_address", request.param("user_address"));
            order.put("user_house_num", request.param("user_housenu"));
            order.put("ui_id", OrderEndpoints.DISPATCHING);
            order.put("order_status", OrderEndpoints.DISPATCHING);
            order.put("order_status_desc", "派单中");
            return String.valueOf(order.get("order_id"));
        });
    }

    /**
     * modify_type 4 of modifyorderinfo: the order's new insured_info waits for paymodifyorder; the
     * answer is BaseModifyOrderInfoModel with the fee (yuan) as amount.
     */
    static Map<String, Object> insure(Map<String, Object> order, String declaredValueFen) {
        Map<String, Object> info = insuredInfo(declaredValueFen);
        Map<String, Object> change = new LinkedHashMap<>();
        change.put("insured_info", info);
        OrderEndpoints.PENDING.put(String.valueOf(order.get("tc_order_id")), change);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> detail = (List<Map<String, Object>>) info.get("insured_detail");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("amount", detail.get(1).get("amount"));
        result.put("is_need_pay", 0);
        result.put("is_cancel_market", "0");
        return result;
    }

    /** The order's insured_info (OrderDetailCustomerModel.InsuredDetailModel) for a declared value in fen. */
    private static Map<String, Object> insuredInfo(String declaredValueFen) {
        double yuan;
        try {
            yuan = Double.parseDouble(declaredValueFen) / 100.0;
        } catch (RuntimeException e) {
            yuan = 0;
        }
        if (yuan <= 0) throw new BackendServer.ApiError(1, "请输入物品价值");
        List<Map<String, Object>> detail = new ArrayList<>();
        detail.add(item("declared_value", yuan == Math.rint(yuan) ? String.valueOf((long) yuan) : String.valueOf(yuan)));
        detail.add(item("insured_fee", String.format("%.2f", Math.max(1.0, yuan * 0.005))));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("is_insured", 1);
        info.put("can_insured", "0");
        info.put("insured_desc", "");
        info.put("insured_detail", detail);
        return info;
    }

    private static Map<String, Object> item(String type, String amount) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("type", type);
        item.put("amount", amount);
        item.put("desc", "");
        return item;
    }
}
