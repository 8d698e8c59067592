// Stand-in for the merchant backend's message centre (part of the backend stand-in, see
// BackendServer): the message list, reading one message and reading all. Reading keeps the unread
// count (AccountMoreEndpoints.UNREAD, per message series) in step, so the Me page's badge shows it.
// A message's link (ext "msg_url") and the rider schedule page are small pages under /static/h5/.
// It is not the real server.
package backend;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MessageEndpoints {

    private MessageEndpoints() {}

    /** The messages by msgId, newest first: title, summary, content, msgType, status, createTimeSeconds, link path or "". */
    public static final Map<String, Map<String, Object>> MESSAGES = Collections.synchronizedMap(new LinkedHashMap<>());

    /** The page a message links to. */
    public static final String NOTICE_PAGE = "/static/h5/msg_notice.html";
    /** The rider schedule page (KnightScheduWebActivity). */
    public static final String SCHEDULE_PAGE = "/static/h5/knight_schedule.html";

    private static final Gson GSON = new Gson();

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** Puts a message (status 0 unread, 1 read) into the list. */
    public static void put(String msgId, int msgType, String title, String summary, int status, long createTimeSeconds, String link) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("msgId", msgId);
        message.put("msgType", String.valueOf(msgType));
        message.put("title", title);
        message.put("summary", summary);
        message.put("content", summary);
        message.put("status", status);
        message.put("createTimeSeconds", String.valueOf(createTimeSeconds));
        message.put("link", link);
        MESSAGES.put(msgId, message);
    }

    /** Counts the unread messages per series into the unread count. */
    public static void countUnread() {
        synchronized (AccountMoreEndpoints.UNREAD) {
            AccountMoreEndpoints.UNREAD.clear();
            synchronized (MESSAGES) {
                for (Map<String, Object> message : MESSAGES.values()) {
                    int type = Integer.parseInt((String) message.get("msgType"));
                    int unread = Integer.valueOf(0).equals(message.get("status")) ? 1 : 0;
                    AccountMoreEndpoints.UNREAD.merge(type, unread, Integer::sum);
                }
            }
        }
    }

    static void register(BackendServer server) {
        server.state.putFile(NOTICE_PAGE, page("平台公告", "<p>春节期间配送费调整说明。</p>"));
        server.state.putFile(SCHEDULE_PAGE, page("骑士排班", "<p>早班 08:00-14:00 张骑士</p><p>晚班 14:00-22:00 李骑士</p>"));
        if (MESSAGES.isEmpty()) {
            long now = System.currentTimeMillis() / 1000;
            put("M1003", 1, "平台公告", "春节期间配送费调整", 0, now - 600, NOTICE_PAGE);
            put("M1002", 1, "订单已完成", "订单 T20001 已送达", 0, now - 3600, "");
            put("M1001", 2, "账户通知", "钱包充值成功", 0, now - 86400, "");
            put("M1000", 2, "账户通知", "发票已寄出", 1, now - 2 * 86400, "");
        }

        // 消息列表：按 msgType / status 筛选（空为全部），分页
        server.route("/na/msgcenter/msglist", (request, session) -> {
            String msgType = request.param("msgType");
            String status = request.param("status");
            int pageNum = request.param("pageNum") == null ? 1 : Integer.parseInt(request.param("pageNum"));
            int pageSize = request.param("pageSize") == null ? 20 : Integer.parseInt(request.param("pageSize"));
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (MESSAGES) {
                for (Map<String, Object> message : MESSAGES.values()) {
                    if (msgType != null && !msgType.isEmpty() && !msgType.equals(message.get("msgType"))) continue;
                    if (status != null && !status.isEmpty() && !status.equals(String.valueOf(message.get("status")))) continue;
                    Map<String, Object> item = new LinkedHashMap<>(message);
                    String link = (String) item.remove("link");
                    Map<String, Object> ext = new LinkedHashMap<>();
                    if (!link.isEmpty()) ext.put("msg_url", server.url() + link);
                    item.put("ext", GSON.toJson(ext));
                    all.add(item);
                }
            }
            int from = Math.min(all.size(), (pageNum - 1) * pageSize);
            int to = Math.min(all.size(), from + pageSize);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("data", all.subList(from, to));
            result.put("total", String.valueOf(all.size()));
            result.put("page", String.valueOf(pageNum));
            result.put("pageSize", pageSize);
            result.put("pageNum", String.valueOf((all.size() + pageSize - 1) / pageSize));
            return result;
        });

        // 已读一条
        server.route("/na/msgcenter/readoperate", (request, session) -> {
            Map<String, Object> message = MESSAGES.get(request.param("msgId"));
            if (message == null) throw new BackendServer.ApiError(1, "消息不存在");
            message.put("status", 1);
            countUnread();
            return new LinkedHashMap<>();
        });

        // 全部已读
        server.route("/na/msgcenter/readalloperate", (request, session) -> {
            synchronized (MESSAGES) {
                for (Map<String, Object> message : MESSAGES.values()) {
                    if (Integer.valueOf(0).equals(message.get("status"))) message.put("status", 1);
                }
            }
            countUnread();
            return new LinkedHashMap<>();
        });
    }
}
