// Stand-in for the merchant backend's endpoints of the order detail page's blocks (part of the backend
// stand-in, see BackendServer): the compensation activity of an order, the evaluation carousel and
// help questions with the merchant's evaluations kept, the merchant's confirmation that a scan payment
// came in, and sending a pending (pre-placed) order. Orders are OrderEndpoints' orders.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OrderBlockEndpoints {

    private OrderBlockEndpoints() {}

    /** Evaluations the merchant gave, by order id: evaluation type to the chosen value's key. */
    public static final Map<String, Map<String, String>> EVALUATIONS = Collections.synchronizedMap(new LinkedHashMap<>());

    static void register(BackendServer server) {
        // The compensation activity of an order: what the order holds as "activity_result"
        // (VanguardKnightResultModel), or an envelope without a result when it has none.
        server.route("/basic/market/getactivityresult", (request, session) -> {
            Map<String, Object> order = find(request.param("order_id"));
            return order == null ? null : order.get("activity_result");
        });

        // Help questions for every order; a finished order also gets the evaluation of its rider,
        // with the value the merchant chose marked confirmed.
        server.route("/order/evaluation/getEvaluationOrQuestionList", (request, session) -> {
            String id = request.param("tcOrderId") != null ? request.param("tcOrderId") : request.param("tc_order_id");
            Map<String, Object> order = find(id);
            Map<String, Object> result = new LinkedHashMap<>();
            List<Map<String, Object>> questions = new ArrayList<>();
            questions.add(question("101", "骑士多久能取件？"));
            questions.add(question("102", "如何修改收件信息？"));
            result.put("questionList", questions);
            List<Map<String, Object>> evaluations = new ArrayList<>();
            if (order != null && ((int) order.get("ui_id")) == OrderEndpoints.FINISH) {
                Map<String, String> given = EVALUATIONS.getOrDefault(String.valueOf(order.get("tc_order_id")), Collections.emptyMap());
                Map<String, Object> evaluation = new LinkedHashMap<>();
                evaluation.put("type", "rider_service");
                evaluation.put("key", "choose_evaluation");
                evaluation.put("title", "骑士的服务满意吗？");
                evaluation.put("subtitle", "您的评价会让骑士做得更好");
                List<Map<String, Object>> values = new ArrayList<>();
                String[][] options = {{"satisfied", "满意"}, {"unsatisfied", "不满意"}};
                for (String[] option : options) {
                    Map<String, Object> value = new LinkedHashMap<>();
                    value.put("key", option[0]);
                    value.put("title", option[1]);
                    value.put("isConfirm", option[0].equals(given.get("rider_service")));
                    values.add(value);
                }
                evaluation.put("value", values);
                evaluations.add(evaluation);
            }
            result.put("evaluationList", evaluations);
            return result;
        });
        // The merchant's evaluation of an order is kept; the list above shows it.
        server.route("/basic/evaluation/submitevaluation", (request, session) -> {
            Map<String, Object> order = find(request.param("tc_order_id"));
            if (order == null) throw new BackendServer.ApiError(1, "订单不存在");
            String type = request.param("type");
            String content = request.param("evaluation_content");
            if (type == null || type.isEmpty() || content == null || content.isEmpty()) {
                throw new BackendServer.ApiError(2, "请选择评价");
            }
            EVALUATIONS.computeIfAbsent(String.valueOf(order.get("tc_order_id")),
                    k -> Collections.synchronizedMap(new LinkedHashMap<>())).put(type, content);
            return true;
        });

        // The merchant confirms that the receiver's scan payment came in: the order keeps the
        // confirmation and no longer asks for it.
        server.route("/na/common/confirmscanpay", (request, session) -> {
            Map<String, Object> order = find(request.param("tc_order_id"));
            if (order == null) throw new BackendServer.ApiError(1, "订单不存在");
            if (order.remove("scan_pay_detail") == null) throw new BackendServer.ApiError(2, "没有待确认的扫码付款");
            order.put("scan_pay_confirmed", 1);
            return new LinkedHashMap<>();
        });

        // Sending a pending (pre-placed, info_type 2) order: it is dispatched at once, or, when the
        // order holds is_header_paypage 1, waits for payment at the cashier (which leaves it unpaid).
        server.route("/na/order/createorderdirectly", (request, session) -> {
            Map<String, Object> order = find(request.param("user_order_id"));
            if (order == null) throw new BackendServer.ApiError(1, "订单不存在");
            if (!Integer.valueOf(2).equals(order.get("info_type"))) throw new BackendServer.ApiError(2, "订单已发出");
            boolean payFirst = Integer.valueOf(1).equals(order.get("is_header_paypage"));
            order.put("info_type", 0);
            order.put("ui_id", payFirst ? OrderEndpoints.UNPAID : OrderEndpoints.DISPATCHING);
            order.put("order_status", order.get("ui_id"));
            order.put("order_status_desc", payFirst ? "待支付" : "派单中");
            if (payFirst) order.put("prepay_bill_id", "PB" + order.get("tc_order_id"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("is_header_paypage", payFirst ? 1 : 0);
            result.put("process_id", payFirst ? String.valueOf(order.get("process_id")) : "");
            result.put("prepay_bill_id", payFirst ? "PB" + order.get("tc_order_id") : "");
            return result;
        });
    }

    private static Map<String, Object> question(String id, String title) {
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("questionId", id);
        question.put("title", title);
        question.put("platform", "merchant");
        return question;
    }

    /** The order with this order id or user order id, or null. */
    private static Map<String, Object> find(String id) {
        if (id == null) return null;
        Map<String, Object> order = OrderEndpoints.ORDERS.get(id);
        if (order != null) return order;
        synchronized (OrderEndpoints.ORDERS) {
            for (Map<String, Object> candidate : OrderEndpoints.ORDERS.values()) {
                if (id.equals(candidate.get("user_order_id"))) return candidate;
            }
        }
        return null;
    }
}
