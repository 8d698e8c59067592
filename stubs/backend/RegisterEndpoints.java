// Stand-in for the merchant backend's registration and upgrade endpoints (part of the backend
// stand-in, see BackendServer): the saved registration of a C→B upgrade ("c"), a city-errand
// registration ("ce") and a merchant's shop info ("b") with its audit state, the enterprise
// config, the logistic products of a city and those allowed, invite codes, submit and withdraw,
// file upload, the enterprise info with its licence, the developer apps to authorise, and the
// logistic product switch. All is held in memory: a submit puts the application under review
// (verify_status 1) and shows it in the account's self_reg_info / individual_info, a withdraw
// sets verify_status 4 (user cancelled), a bind or unbind shows in the account's developer_info,
// a product switch changes the account's logistic_type.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class RegisterEndpoints {

    private RegisterEndpoints() {}

    private static final Gson GSON = new Gson();

    /** Registrations by kind ("c", "ce", "b"): basic_info, business_info, logistic_info, verify_info, verify_node. */
    public static final Map<String, Map<String, Object>> REGISTRATIONS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Invite codes that pass the check. */
    public static final List<String> INVITE_CODES = Collections.synchronizedList(new ArrayList<>(Arrays.asList("INV2024")));
    /** URLs of the files uploaded, oldest first. */
    public static final List<String> UPLOADS = Collections.synchronizedList(new ArrayList<>());
    /** Enterprise info: userinfo and enterpriseinfo item lists (title, detail, imageurl). */
    public static final Map<String, List<Map<String, Object>>> ENTERPRISE = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Developer apps (app_id, name) a merchant may authorise. */
    public static final List<Map<String, Object>> DEVELOPER_APPS = Collections.synchronizedList(new ArrayList<>());
    /** Logistic product switches asked for: operate_type, from_logistic_type, to_logistic_type. */
    public static final List<Map<String, String>> SWITCHES = Collections.synchronizedList(new ArrayList<>());

    private static volatile String lastSubmitted = "c";
    private static final AtomicLong SHOP_IDS = new AtomicLong(30100);

    /** Back to the seeded state (the tests call this first). */
    public static void reset() {
        REGISTRATIONS.clear();
        REGISTRATIONS.put("c", new LinkedHashMap<>());
        REGISTRATIONS.put("ce", new LinkedHashMap<>());
        Map<String, Object> shop = new LinkedHashMap<>();
        Map<String, Object> basic = new LinkedHashMap<>();
        basic.put("shop_id", "30001");
        basic.put("shop_name", "示例商户");
        basic.put("city_name", "北京市");
        basic.put("address_province_name", "北京市");
        basic.put("address_city_name", "北京市");
        basic.put("address_district_name", "海淀区");
        basic.put("address", "中关村大街1号");
        basic.put("house_number", "101");
        basic.put("longitude", "116.31");
        basic.put("latitude", "39.98");
        basic.put("contacts_name", "张三");
        basic.put("contacts_phone", "13800000000");
        basic.put("principal_name", "张三");
        basic.put("principal_phone", "13800000000");
        basic.put("principal_id_card", "110101199001011234");
        shop.put("basic_info", basic);
        Map<String, Object> business = new LinkedHashMap<>();
        business.put("business_license", new ArrayList<>(Collections.singletonList("/static/register/license0.jpg")));
        shop.put("business_info", business);
        Map<String, Object> logistic = new LinkedHashMap<>();
        logistic.put("logistic_type", "1");
        logistic.put("title", "经济");
        shop.put("logistic_info", logistic);
        shop.put("verify_info", verifyInfo(2, "审核通过"));
        REGISTRATIONS.put("b", shop);
        lastSubmitted = "c";
        UPLOADS.clear();
        ENTERPRISE.clear();
        List<Map<String, Object>> user = new ArrayList<>();
        user.add(item("账号", "示例商户"));
        user.add(item("联系电话", "13800000000"));
        List<Map<String, Object>> enterprise = new ArrayList<>();
        enterprise.add(item("企业名称", "示例科技有限公司"));
        enterprise.add(item("营业执照", ""));
        ENTERPRISE.put("userinfo", user);
        ENTERPRISE.put("enterpriseinfo", enterprise);
        DEVELOPER_APPS.clear();
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> app = new LinkedHashMap<>();
            app.put("app_id", "app" + i);
            app.put("name", "开发者应用" + i);
            DEVELOPER_APPS.add(app);
        }
        SWITCHES.clear();
    }

    static void register(BackendServer server) {
        if (REGISTRATIONS.isEmpty()) reset();
        MerchantState state = server.state;

        // The saved registration: type "2" (or the city-errand path) asks for the city-errand one.
        server.route("/crm/mobile/user/getverifyinfoforc", (request, session) ->
                registration("2".equals(request.param("type")) ? "ce" : "c"));
        server.route("/crm/mobile/individual/getverifyinfoforcityerrand", (request, session) -> registration("ce"));
        server.route("/crm/mobile/individual/getverifyinfoforb", (request, session) ->
                registration("2".equals(request.param("type")) ? "ce" : "b"));

        // Enterprise config: business types of the asked kind and the after-sales line.
        server.route("/crm/mobile/user/getconst", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            List<Map<String, Object>> types = new ArrayList<>();
            String[] names = {"餐饮", "商超", "鲜花"};
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("business_type", i + 1);
                type.put("business_name", names[i]);
                types.add(type);
            }
            result.put("business_type", types);
            result.put("user_phone", "4000000000");
            return result;
        });

        // Logistic products of the city, and the types allowed for it.
        server.route("/crm/mobile/individual/getlogisticlist", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("logistic_list", Arrays.asList(product("1", "经济", "价格实惠"),
                    product("2", "时效", "准时送达"), product("4", "品牌", "专人专送")));
            return result;
        });
        server.route("/crm/mobile/individual/getavailablelogistic", (request, session) -> {
            String city = request.param("city_name");
            if (city == null || city.isEmpty()) throw new BackendServer.ApiError(1, "缺少城市");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("available_logistic", Arrays.asList(1, 2, 4));
            return result;
        });

        // Invite code check: a known code is valid.
        server.route("/crm/mobile/individual/checkinvitertoken", (request, session) -> {
            String token = request.param("inviter_token");
            Map<String, Object> result = new LinkedHashMap<>();
            boolean valid = token != null && INVITE_CODES.contains(token);
            result.put("is_validity", valid);
            result.put("invalid_desc", valid ? "" : "邀请码无效");
            return result;
        });

        // Submit: the sections are JSON strings; the application goes under review.
        server.route("/crm/mobile/user/submitverifyinfoforc", (request, session) -> submit(state, request, "c"));
        server.route("/crm/mobile/individual/submitverifyinfoforcityerrand", (request, session) -> submit(state, request, "ce"));
        server.route("/crm/mobile/individual/submitverifyinfoforb", (request, session) -> submit(state, request, "b"));

        // Withdraw the application under review (the last one submitted).
        server.route("/crm/mobile/individual/withdrawapply", (request, session) -> {
            String kind = lastSubmitted;
            Map<String, Object> reg = REGISTRATIONS.get(kind);
            Map<?, ?> verify = reg == null ? null : (Map<?, ?>) reg.get("verify_info");
            if (verify == null || !Integer.valueOf(1).equals(verify.get("verify_status"))) {
                throw new BackendServer.ApiError(1, "没有审核中的申请");
            }
            reg.put("verify_info", verifyInfo(4, "已撤回"));
            reg.remove("verify_node");
            showInAccount(state, kind, 4, "已撤回");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("shop_id", SHOP_IDS.get());
            return result;
        });

        // File upload (multipart): answers the URL the file is kept under.
        server.route("/crm/common/uploadfile", (request, session) -> {
            String url = server.url() + "/static/register/upload" + (UPLOADS.size() + 1) + ".jpg";
            UPLOADS.add(url);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("file_url", url);
            return result;
        });

        // Enterprise info and its licence.
        server.route("/crm/mobile/user/upgradeinfo", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            synchronized (ENTERPRISE) {
                for (Map.Entry<String, List<Map<String, Object>>> e : ENTERPRISE.entrySet()) {
                    List<Map<String, Object>> copy = new ArrayList<>();
                    for (Map<String, Object> it : e.getValue()) copy.add(new LinkedHashMap<>(it));
                    result.put(e.getKey(), copy);
                }
            }
            return result;
        });
        server.route("/crm/mobile/user/upgradelicense", (request, session) -> {
            String url = request.param("imgUrl");
            if (url == null || url.isEmpty()) throw new BackendServer.ApiError(1, "缺少营业执照");
            List<Map<String, Object>> enterprise = ENTERPRISE.get("enterpriseinfo");
            Map<String, Object> license = enterprise.get(enterprise.size() - 1);
            license.put("imageurl", url);
            license.put("detail", "营业执照");
            return url;
        });

        // Developer apps, a page at a time (name filters), and the bound one.
        server.route("/crm/mobile/individual/getdeveloperlist", (request, session) -> {
            String name = request.param("name");
            int pageNo = parse(request.param("page_no"), 1);
            int pageSize = parse(request.param("page_size"), 20);
            List<Map<String, Object>> apps = new ArrayList<>();
            synchronized (DEVELOPER_APPS) {
                for (Map<String, Object> app : DEVELOPER_APPS) {
                    if (name == null || name.isEmpty() || String.valueOf(app.get("name")).contains(name)) apps.add(app);
                }
            }
            int from = Math.min((pageNo - 1) * pageSize, apps.size());
            int to = Math.min(from + pageSize, apps.size());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("cur_page", pageNo);
            result.put("page_size", pageSize);
            result.put("page_count", Math.max(1, (apps.size() + pageSize - 1) / pageSize));
            result.put("app_list", new ArrayList<>(apps.subList(from, to)));
            List<Map<String, Object>> bound = new ArrayList<>();
            Map<?, ?> developer = (Map<?, ?>) state.account.get("developer_info");
            if (developer != null && Integer.valueOf(1).equals(developer.get("has_binding"))) {
                Map<String, Object> app = new LinkedHashMap<>();
                app.put("app_id", developer.get("developer_id"));
                app.put("name", developer.get("developer_name"));
                bound.add(app);
            }
            result.put("bind_list", bound);
            return result;
        });
        server.route("/crm/mobile/individual/binddeveloper", (request, session) -> {
            String appId = request.param("new_app_id");
            Map<String, Object> app = findApp(appId);
            if (app == null) throw new BackendServer.ApiError(1, "开发者不存在");
            Map<String, Object> developer = new LinkedHashMap<>();
            developer.put("has_binding", 1);
            developer.put("developer_id", app.get("app_id"));
            developer.put("developer_name", app.get("name"));
            state.account.put("developer_info", developer);
            return true;
        });
        server.route("/crm/mobile/individual/unbinddeveloper", (request, session) -> {
            Map<?, ?> developer = (Map<?, ?>) state.account.get("developer_info");
            String appId = request.param("app_id");
            if (developer == null || !String.valueOf(developer.get("developer_id")).equals(appId)) {
                throw new BackendServer.ApiError(1, "未授权该开发者");
            }
            Map<String, Object> none = new LinkedHashMap<>();
            none.put("has_binding", 0);
            state.account.put("developer_info", none);
            return true;
        });

        // Logistic product switch: the page of the change, and the switch itself.
        server.route("/crm/mobile/individual/openlogisticdetail", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            boolean up = parse(request.param("from_logistic_type"), 0) < parse(request.param("to_logistic_type"), 0);
            result.put("delivery_time_change", up ? "-15" : "15");
            result.put("delivery_price_change", up ? "2.5" : "-2.5");
            result.put("price_regulation_url", "");
            result.put("privilege_display", new ArrayList<>());
            result.put("logistic_attention", Arrays.asList("切换后次日生效", "可随时撤销"));
            return result;
        });
        server.route("/crm/mobile/individual/switchlogistic", (request, session) -> {
            String operate = request.param("operate_type");
            String from = request.param("from_logistic_type");
            String to = request.param("to_logistic_type");
            Map<String, String> asked = new LinkedHashMap<>();
            asked.put("operate_type", operate);
            asked.put("from_logistic_type", from);
            asked.put("to_logistic_type", to);
            SWITCHES.add(asked);
            Map<String, Object> result = new LinkedHashMap<>();
            if (!Arrays.asList("open", "cancel", "undo").contains(operate) || to == null || to.isEmpty()) {
                result.put("switch_result", "0");
                result.put("fail_reason", "切换参数有误");
                return result;
            }
            state.account.put("logistic_type", "undo".equals(operate) ? from : to);
            result.put("switch_result", "1");
            return result;
        });
    }

    private static Map<String, Object> registration(String kind) {
        synchronized (REGISTRATIONS) {
            return new LinkedHashMap<>(REGISTRATIONS.get(kind));
        }
    }

    private static Object submit(MerchantState state, BackendServer.Received request, String kind) {
        Map<String, Object> basic = json(request.param("basic_info"));
        Map<String, Object> business = json(request.param("business_info"));
        Map<String, Object> logistic = json(request.param("logistic_info"));
        // A city-errand registration carries its service code as logistic type.
        if ("c".equals(kind) && logistic != null && "32768".equals(logistic.get("logistic_type"))) kind = "ce";
        Map<String, Object> reg = REGISTRATIONS.get(kind);
        if (basic == null && reg.get("basic_info") == null) throw new BackendServer.ApiError(1, "请填写基本信息");
        if (basic != null) reg.put("basic_info", basic);
        if (business != null) reg.put("business_info", business);
        if (logistic != null) reg.put("logistic_info", logistic);
        reg.put("verify_info", verifyInfo(1, "审核中"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        reg.put("verify_node", Arrays.asList(node(2, "提交申请", now), node(1, "资料审核", ""), node(0, "审核完成", "")));
        lastSubmitted = kind;
        showInAccount(state, kind, 1, "审核中");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("shop_id", SHOP_IDS.incrementAndGet());
        return result;
    }

    /** The user centre reads the application's state from the account. */
    private static void showInAccount(MerchantState state, String kind, int status, String name) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("verify_status", status);
        info.put("verify_status_key", status);
        info.put("verify_status_name", name);
        info.put("BD_name", "");
        info.put("BD_phone", "");
        if ("b".equals(kind)) {
            state.account.put("individual_info", info);
        } else {
            info.put("verify_type", "ce".equals(kind) ? 2 : 1);
            state.account.put("self_reg_info", info);
        }
    }

    private static Map<String, Object> verifyInfo(int status, String name) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("verify_status", status);
        info.put("verify_status_key", status);
        info.put("verify_status_name", name);
        info.put("BD_name", "");
        info.put("BD_phone", "");
        info.put("verify_refuse_reason", "");
        info.put("show_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        return info;
    }

    private static Map<String, Object> node(int status, String name, String time) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("status", status);
        node.put("verify_node_name", name);
        node.put("show_time", time);
        return node;
    }

    private static Map<String, Object> product(String type, String title, String subTitle) {
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("logistic_type", type);
        product.put("title", title);
        product.put("sub_title", subTitle);
        product.put("rights_num", 0);
        product.put("enable", true);
        return product;
    }

    private static Map<String, Object> item(String title, String detail) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", title);
        item.put("detail", detail);
        item.put("imageurl", "");
        return item;
    }

    private static Map<String, Object> findApp(String appId) {
        synchronized (DEVELOPER_APPS) {
            for (Map<String, Object> app : DEVELOPER_APPS) {
                if (app.get("app_id").equals(appId)) return app;
            }
        }
        return null;
    }

    private static Map<String, Object> json(String value) {
        if (value == null || value.isEmpty() || "null".equals(value)) return null;
        return GSON.fromJson(value, new TypeToken<Map<String, Object>>() {}.getType());
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
