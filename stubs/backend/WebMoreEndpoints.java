// Stand-in for the merchant backend's web pages and app-upgrade service (part of the backend
// stand-in, see BackendServer): the small help pages the app's web screens open (served under
// /static/h5/ and the cancel rule page), a JSON answer that a page asks for through the JS bridge
// (/h5/help/faq), and the upgrade check (/upgrade/check), which offers a newer version whose
// package is served under /static/upgrade/. It is not the real server.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WebMoreEndpoints {

    /** The version the upgrade check offers. */
    public static final String OFFERED_VERSION = "99.0.0";

    /** The bytes of the offered package. */
    public static final byte[] APK = "stand-in apk of the merchant app".getBytes(StandardCharsets.UTF_8);

    private WebMoreEndpoints() {}

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    static void register(BackendServer server) {
        MerchantState state = server.state;
        state.putFile("/static/h5/help.html", page("帮助中心",
                "<h1>帮助中心</h1><p>客服电话 <a href=\"tel:4008111111\">400-811-1111</a></p>"));
        state.putFile("/static/cancel_rule.html", page("取消规则",
                "<p>骑士接单前取消不收取费用。</p><p>有疑问请致电 <a href=\"tel:4008111111\">400-811-1111</a></p>"));
        state.putFile("/static/upgrade/merchant-" + OFFERED_VERSION + ".apk", APK);

        // What a help page asks for through the bridge: its questions.
        server.route("/h5/help/faq", (request, session) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String[] questions = {"如何发单", "如何取消订单", "如何联系骑士"};
            for (int i = 0; i < questions.length; i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", i + 1);
                item.put("question", questions[i]);
                list.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", list);
            return result;
        });

        // The upgrade check: a newer version than any installed one, with its full package.
        server.route("/upgrade/check", (request, session) -> {
            Map<String, Object> upgrade = new LinkedHashMap<>();
            upgrade.put("app", request.param("name"));
            upgrade.put("version", OFFERED_VERSION);
            upgrade.put("title", "发现新版本");
            upgrade.put("content", "修复了一些问题");
            upgrade.put("type", "full");
            upgrade.put("is_force", 0);
            upgrade.put("full_url", server.url() + "/static/upgrade/merchant-" + OFFERED_VERSION + ".apk");
            upgrade.put("full_size", APK.length);
            return upgrade;
        });
    }
}
