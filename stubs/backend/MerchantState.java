// Stand-in for the merchant backend's data (part of the backend stand-in, see BackendServer):
// what the app posts is kept here in memory, so later reads show it.
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MerchantState {

    /** The signed-in merchant's account, as getuserinfo returns it. */
    public final Map<String, Object> account = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Devices the app reported through recorddeviceinfo, oldest first. */
    public final List<Map<String, String>> devices = Collections.synchronizedList(new ArrayList<>());
    /** Splash screens (img_url, link_url) as flashscreen returns them. */
    public final List<Map<String, String>> flashScreens = Collections.synchronizedList(new ArrayList<>());
    /** The customer's saved addresses, each with city_name. */
    public final List<Map<String, Object>> addresses = Collections.synchronizedList(new ArrayList<>());
    /** The shop's stock-up times as getpreparetime returns them (prepare_time_list, other_time, prepare_time_version). */
    public final Map<String, Object> prepareTime = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());

    MerchantState() {
        account.put("user_id", "10001");
        account.put("account_name", "示例商户");
        account.put("account_name_ui", "示例商户");
        account.put("account_phone", "13800000000");
        account.put("is_supplier", false);
        account.put("is_shop", true);
        account.put("is_singleshop", true);
        account.put("is_cuser", false);
        account.put("is_authed", true);
        account.put("role_type", 1);
        account.put("city_id", "131");
        account.put("city_name", "北京市");
        account.put("supplier_id", "20001");
        account.put("shop_id", "30001");
        account.put("shop_count", 1);
        account.put("is_freeze", 0);
        account.put("is_wallet", 1);
        account.put("is_recharge", 1);
        account.put("wallet_balance", "0.00");
        account.put("user_coupon_num", "0");
        account.put("red_envelope_count", "0");
        account.put("is_had_been_verified", 1);
        // A 1x1 PNG served by the stand-in itself.
        files.put("/static/flash.png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
    }

    byte[] file(String path) {
        return files.get(path);
    }

    /** Serves the bytes under the path (under /static/) from now on. */
    void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }
}
