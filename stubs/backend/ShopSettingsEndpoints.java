// Stand-in for the merchant backend's shop settings endpoints (part of the backend stand-in, see
// BackendServer): the direct-delivery switch, the speed-up switch and fuel packs (updateshopinfo), the
// stock-up times, and completing a monthly-account card's company name. What the app sets is kept in
// the account or the stand-in's state (MerchantState), so the next read (getuserinfo, getpreparetime,
// the card list) shows it.
package backend;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShopSettingsEndpoints {

    private ShopSettingsEndpoints() {}

    static void register(BackendServer server) {
        MerchantState state = server.state;
        state.prepareTime.putIfAbsent("prepare_time_list", new ArrayList<>());
        state.prepareTime.putIfAbsent("other_time", 0);
        state.prepareTime.putIfAbsent("prepare_time_version", "1");

        // 专人直送: whether the publish page offers direct delivery by default ("0" or "1").
        server.route("/na/common/setpersondirectswitch", (request, session) -> {
            String value = request.param("switch_value");
            if (!"0".equals(value) && !"1".equals(value)) throw new BackendServer.ApiError(1, "开关值无效");
            state.account.put("person_direct_switch_value", Integer.parseInt(value));
            return ok();
        });

        // type 1: 预约单加速 on or off (status); any other type: the fuel pack of the account
        // (accept_faster or expect_faster), on with num packs or off (status 0).
        server.route("/crm/mobile/individual/updateshopinfo", (request, session) -> {
            if (!String.valueOf(state.account.get("shop_id")).equals(request.param("shop_id"))) {
                throw new BackendServer.ApiError(1, "门店不存在");
            }
            int status = (int) HomeMoreEndpoints.number(request.param("status"), 0);
            if ("1".equals(request.param("type"))) {
                state.account.put("is_appointment_faster", status);
                return ok();
            }
            synchronized (state.account) {
                String key = state.account.containsKey("accept_faster") ? "accept_faster" : "expect_faster";
                @SuppressWarnings("unchecked")
                Map<String, Object> pack = (Map<String, Object>) state.account.get(key);
                if (pack == null) throw new BackendServer.ApiError(2, "未开通加油包");
                int num = (int) HomeMoreEndpoints.number(request.param("num"), 0);
                pack = new LinkedHashMap<>(pack);
                pack.put("num", status == 0 ? 0 : Math.max(1, num));
                state.account.put(key, pack);
            }
            return ok();
        });

        // 备货时长: the slots and the free time; an update must carry the version it was read with.
        server.route("/crm/mobile/shop/getpreparetime", (request, session) -> {
            Map<String, Object> result;
            synchronized (state.prepareTime) {
                result = new LinkedHashMap<>(state.prepareTime);
            }
            result.put("conflict_msg", "");
            return result;
        });
        server.route("/crm/mobile/shop/updatepreparetime", (request, session) -> {
            synchronized (state.prepareTime) {
                String version = String.valueOf(state.prepareTime.get("prepare_time_version"));
                if (!version.equals(request.param("prepare_time_version"))) {
                    throw new BackendServer.ApiError(1, "备货时长已被修改，请刷新后重试");
                }
                String slots = request.param("prepare_time_list");
                List<?> list = slots == null || slots.isEmpty() ? new ArrayList<>() : new Gson().fromJson(slots, List.class);
                state.prepareTime.put("prepare_time_list", list);
                state.prepareTime.put("other_time", (int) HomeMoreEndpoints.number(request.param("other_time"), 0));
                state.prepareTime.put("prepare_time_version", String.valueOf(Integer.parseInt(version) + 1));
            }
            return true;
        });

        // Completing a monthly-account card (MonthCardCompleteActivity): its company name.
        server.route("/crm/mobile/monthcard/editmonthcard", (request, session) -> {
            String code = request.param("card_code");
            if (code == null || !AfterOrderEndpoints.MONTH_CARDS.containsKey(code)) throw new BackendServer.ApiError(1, "月结账号不存在");
            String company = request.param("company_name");
            if (company == null || company.trim().isEmpty()) throw new BackendServer.ApiError(2, "请补全公司名称");
            AfterOrderEndpoints.MONTH_CARDS.put(code, company);
            return true;
        });
    }

    /** The errno envelope that the switches read inside the result. */
    private static Map<String, Object> ok() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("errno", 0);
        result.put("errmsg", "");
        return result;
    }
}
