// Stand-in for the merchant backend's logistic product details (part of the backend stand-in, see
// BackendServer): the logistic products of the asked city (those getavailablelogistic allows), each
// with its hours, delivery time and starting price, as the product page (ProductOpenActivity) and the
// product introduction read them. The product the account uses (its logistic_type, which
// switchlogistic changes) is flagged current; the asked product_type is the target of each.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LogisticDetailEndpoints {

    private LogisticDetailEndpoints() {}

    /** The products of a city: logistic type, delivery time (minutes), starting price (yuan). */
    static final String[][] PRODUCTS = {{"1", "60", "5.00"}, {"2", "45", "7.50"}, {"4", "40", "10.00"}};

    static void register(BackendServer server) {
        MerchantState state = server.state;

        // 物流产品的详细信息
        server.route("/crm/mobile/individual/logisticdetailinfo", (request, session) -> {
            String city = request.param("city_name");
            if (city == null || city.isEmpty()) throw new BackendServer.ApiError(1, "缺少城市");
            String current = String.valueOf(state.account.get("logistic_type"));
            String target = request.param("product_type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] product : PRODUCTS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("logistic_type", product[0]);
                item.put("open_days", "周一至周日");
                item.put("open_time", "00:00-24:00");
                item.put("privilege_display", new ArrayList<>());
                item.put("order_aging", product[1]);
                item.put("order_aging_compare", "");
                item.put("starting_price", product[2]);
                item.put("price_regulation_url", "");
                item.put("is_current_stat", product[0].equals(current) ? "1" : "0");
                item.put("valid_time", "");
                item.put("invalid_time", "");
                item.put("target_logistic_type", target == null ? "" : target);
                item.put("change_failure_tips", "");
                list.add(item);
            }
            return list;
        });
    }
}
