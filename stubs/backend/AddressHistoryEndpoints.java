// Stand-in for the merchant backend's receiver history (part of the backend stand-in, see BackendServer):
// the receivers of the account's earlier orders (OrderEndpoints.ORDERS; the stand-in holds one account),
// newest first, each address once, as AddressHisListItemModel reads them.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AddressHistoryEndpoints {

    private AddressHistoryEndpoints() {}

    static void register(BackendServer server) {
        server.route("/crm/mobile/address/gethistoryaddresslist", (request, session) -> {
            List<Map<String, Object>> orders;
            synchronized (OrderEndpoints.ORDERS) {
                orders = new ArrayList<>(OrderEndpoints.ORDERS.values());
            }
            List<Object> list = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Map<String, Object> order = orders.get(i);
                String address = text(order.get("user_address")), detail = text(order.get("user_house_num"));
                if (address.isEmpty() || !seen.add(address + "\n" + detail)) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("contacts_name", text(order.get("user_name")));
                item.put("contacts_phone", text(order.get("user_phone")));
                item.put("contacts_ext_num", text(order.get("user_ext_num")));
                item.put("contacts_address", address);
                item.put("contacts_address_detail", detail);
                item.put("contacts_lng", HomeMoreEndpoints.number(text(order.get("user_lng")), -1));
                item.put("contacts_lat", HomeMoreEndpoints.number(text(order.get("user_lat")), -1));
                list.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("address_list", list);
            return result;
        });
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
