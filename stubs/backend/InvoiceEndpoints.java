// Stand-in for the merchant backend's invoice endpoints (part of the backend stand-in, see BackendServer):
// invoice titles (list, add, modify, delete), the orders and stored-value card payments not yet
// invoiced, opening an invoice for some of them, the invoice history with its detail and orders,
// and re-sending an invoice by e-mail. All is held in memory: an opened invoice takes its entries
// off the not-yet-invoiced lists and shows in the history as issued, with a one-page PDF this
// server serves under /static/invoice/.
package backend;

import java.nio.charset.StandardCharsets;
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

public final class InvoiceEndpoints {

    private InvoiceEndpoints() {}

    /** Invoice titles by invoice_id, oldest first. */
    public static final Map<String, Map<String, Object>> TITLES = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Entries not yet invoiced, by detail_id; "type" is "1" for orders and "2" for card payments. */
    public static final Map<String, Map<String, Object>> UNOPENED = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Opened invoices by open_invoice_id, oldest first. */
    public static final Map<String, Map<String, Object>> OPENED = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The entries of each opened invoice. */
    public static final Map<String, List<Map<String, Object>>> OPENED_ENTRIES = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every re-send asked for: open_invoice_id and receive_email. */
    public static final List<Map<String, String>> REPOSTS = Collections.synchronizedList(new ArrayList<>());

    private static final AtomicLong IDS = new AtomicLong(100);
    private static final int PAGE_SIZE = 20;
    private static final List<String> TITLE_FIELDS = Arrays.asList("invoice_type", "invoice_name", "receive_phone",
            "receive_email", "invoice_code", "company_address", "company_phone", "bank", "bank_account");

    static void register(BackendServer server) {
        if (UNOPENED.isEmpty()) seed();

        server.route("/crm/mobile/invoice/invoicelist", (request, session) -> {
            List<Map<String, Object>> all;
            synchronized (TITLES) {
                all = new ArrayList<>(TITLES.values());
            }
            Map<String, Object> result = page(all, parse(request.param("page_no"), 1), PAGE_SIZE);
            result.put("invoice_list", result.remove("list"));
            return result;
        });

        server.route("/crm/mobile/invoice/addinvoice", (request, session) -> {
            checkTitle(request);
            String id = String.valueOf(IDS.incrementAndGet());
            Map<String, Object> title = new LinkedHashMap<>();
            title.put("invoice_id", id);
            for (String field : TITLE_FIELDS) title.put(field, value(request, field));
            title.put("invoice_type", parse(request.param("invoice_type"), 1));
            TITLES.put(id, title);
            return true;
        });

        server.route("/crm/mobile/invoice/modifyinvoice", (request, session) -> {
            Map<String, Object> title = TITLES.get(request.param("invoice_id"));
            if (title == null) throw new BackendServer.ApiError(1, "发票抬头不存在");
            checkTitle(request);
            for (String field : TITLE_FIELDS) title.put(field, value(request, field));
            title.put("invoice_type", parse(request.param("invoice_type"), 1));
            return true;
        });

        server.route("/crm/mobile/invoice/deleteinvoice", (request, session) -> {
            if (TITLES.remove(request.param("invoice_id")) == null) {
                throw new BackendServer.ApiError(1, "发票抬头不存在");
            }
            return true;
        });

        server.route("/crm/mobile/invoice/getunopenorderlist", (request, session) -> {
            String type = request.param("type") == null ? "1" : request.param("type");
            List<Map<String, Object>> ofType = new ArrayList<>();
            synchronized (UNOPENED) {
                for (Map<String, Object> entry : UNOPENED.values()) {
                    if (type.equals(entry.get("type"))) ofType.add(entry);
                }
            }
            return page(ofType, parse(request.param("page_no"), 1), parse(request.param("page_size"), PAGE_SIZE));
        });

        server.route("/crm/mobile/invoice/openinvoice", (request, session) -> {
            Map<String, Object> title = TITLES.get(request.param("invoice_id"));
            if (title == null) throw new BackendServer.ApiError(1, "请选择发票抬头");
            String ids = request.param("order_ids");
            List<Map<String, Object>> entries = new ArrayList<>();
            if (ids != null) {
                for (String id : ids.split(",")) {
                    Map<String, Object> entry = UNOPENED.get(id.trim());
                    if (entry != null) entries.add(entry);
                }
            }
            if (entries.isEmpty()) throw new BackendServer.ApiError(1, "请选择发票项目");
            long cents = 0;
            long start = Long.MAX_VALUE, end = 0;
            for (Map<String, Object> entry : entries) {
                cents += Math.round(Double.parseDouble((String) entry.get("amount")) * 100);
                long time = (Long) entry.get("create_time");
                start = Math.min(start, time);
                end = Math.max(end, time);
                UNOPENED.remove((String) entry.get("detail_id"));
            }
            String openId = String.valueOf(IDS.incrementAndGet());
            String amount = String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
            Map<String, Object> invoice = new LinkedHashMap<>();
            invoice.put("open_invoice_id", openId);
            invoice.put("invoice_id", title.get("invoice_id"));
            for (String field : TITLE_FIELDS) invoice.put(field, title.get(field));
            invoice.put("invoice_content", "*物流辅助服务*收派服务费");
            invoice.put("open_status", 1);
            invoice.put("open_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
            invoice.put("open_amount", amount);
            invoice.put("open_order_num", entries.size());
            invoice.put("type", parse(request.param("type"), 1));
            invoice.put("open_stub", parse(request.param("open_stub"), 0));
            invoice.put("order_start_time", start);
            invoice.put("order_end_time", end);
            String pdfPath = "/static/invoice/" + openId + ".pdf";
            server.state.putFile(pdfPath, pdf("Invoice " + openId + "  amount " + amount));
            invoice.put("invoice_url_list", Collections.singletonList(server.url() + pdfPath));
            OPENED.put(openId, invoice);
            OPENED_ENTRIES.put(openId, entries);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("open_invoice_id", openId);
            return result;
        });

        server.route("/crm/mobile/invoice/openinvoicelist", (request, session) -> {
            List<Map<String, Object>> all;
            synchronized (OPENED) {
                all = new ArrayList<>(OPENED.values());
            }
            Collections.reverse(all);
            return page(all, parse(request.param("page_no"), 1), PAGE_SIZE);
        });

        server.route("/crm/mobile/invoice/openinvoicedetail", (request, session) -> {
            Map<String, Object> invoice = OPENED.get(request.param("open_invoice_id"));
            if (invoice == null) throw new BackendServer.ApiError(1, "发票不存在");
            return invoice;
        });

        server.route("/crm/mobile/invoice/getopenorderlist", (request, session) -> {
            List<Map<String, Object>> entries = OPENED_ENTRIES.get(request.param("open_invoice_id"));
            if (entries == null) throw new BackendServer.ApiError(1, "发票不存在");
            return page(entries, parse(request.param("page_no"), 1), PAGE_SIZE);
        });

        server.route("/crm/mobile/invoice/sendinvoiceagain", (request, session) -> {
            String openId = request.param("open_invoice_id");
            String email = request.param("receive_email");
            if (!OPENED.containsKey(openId)) throw new BackendServer.ApiError(1, "发票不存在");
            if (email == null || !email.contains("@")) throw new BackendServer.ApiError(1, "请填写正确的邮箱");
            Map<String, String> repost = new LinkedHashMap<>();
            repost.put("open_invoice_id", openId);
            repost.put("receive_email", email);
            REPOSTS.add(repost);
            return true;
        });
    }

    /** Three delivered orders and two card payments of the last days, not yet invoiced. */
    private static void seed() {
        long now = System.currentTimeMillis() / 1000;
        String[][] orders = {
                {"北京市海淀区中关村大街1号", "北京市海淀区知春路2号", "18.50"},
                {"北京市海淀区中关村大街1号", "北京市朝阳区望京街3号", "26.00"},
                {"北京市海淀区中关村大街1号", "北京市西城区金融街4号", "32.80"},
        };
        for (int i = 0; i < orders.length; i++) {
            Map<String, Object> entry = entry("1", now - (i + 1) * 86400L, orders[i][2]);
            entry.put("sender_address", orders[i][0]);
            entry.put("receiver_address", orders[i][1]);
            UNOPENED.put((String) entry.get("detail_id"), entry);
        }
        String[] charges = {"200.00", "500.00"};
        for (int i = 0; i < charges.length; i++) {
            Map<String, Object> entry = entry("2", now - (i + 2) * 86400L, charges[i]);
            entry.put("recharge_insure_order_dec", "储值卡充值");
            UNOPENED.put((String) entry.get("detail_id"), entry);
        }
    }

    private static Map<String, Object> entry(String type, long time, String amount) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("detail_id", String.valueOf(IDS.incrementAndGet()));
        entry.put("type", type);
        entry.put("amount", amount);
        entry.put("create_time", time);
        entry.put("group_name", new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(time * 1000)));
        entry.put("sender_address", "");
        entry.put("receiver_address", "");
        entry.put("is_recharge_insure_order", "0");
        entry.put("recharge_insure_order_dec", "");
        return entry;
    }

    /** The app checks these too; the server refuses a title without them. */
    private static void checkTitle(BackendServer.Received request) {
        if (value(request, "invoice_name").isEmpty()) throw new BackendServer.ApiError(1, "请填写抬头名称");
        if (value(request, "receive_email").isEmpty()) throw new BackendServer.ApiError(1, "请填写电子邮箱");
        if ("2".equals(request.param("invoice_type")) && value(request, "invoice_code").isEmpty()) {
            throw new BackendServer.ApiError(1, "请填写纳税人识别号");
        }
    }

    private static String value(BackendServer.Received request, String name) {
        String value = request.param(name);
        return value == null ? "" : value.trim();
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int pageNo, int pageSize) {
        int size = Math.max(pageSize, 1);
        int pageCount = Math.max(1, (all.size() + size - 1) / size);
        int page = Math.min(Math.max(pageNo, 1), pageCount);
        int from = Math.min((page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", all.size());
        result.put("page_count", pageCount);
        result.put("cur_page", page);
        result.put("page_size", size);
        result.put("list", new ArrayList<>(all.subList(from, to)));
        return result;
    }

    /** A one-page PDF showing the line of text (ASCII). */
    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 50 750 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
