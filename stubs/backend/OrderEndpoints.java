// Stand-in for the merchant backend's order endpoints (part of the backend stand-in, see BackendServer):
// the order detail by account type, rider position and nearby riders, cancel reasons and cancel,
// tips, the rider's card and blocking, complaint lookup.
// Orders are held in memory (one sample order is there from the start); a cancel changes the
// order's status so later detail reads show it.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OrderEndpoints {

    private OrderEndpoints() {}

    /** ui_id of the order states the app shows (OrderStatus). */
    static final int DISPATCHING = 1, FETCHING = 2, SENDING = 3, FINISH = 4, CANCEL = 5, UNPAID = 8;

    /** Orders by their order id (tc_order_id / sftc_order_id). */
    public static final Map<String, Map<String, Object>> ORDERS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Riders the merchant blocked, by rider id. */
    public static final Map<String, String> BLOCKED_RIDERS = Collections.synchronizedMap(new LinkedHashMap<>());

    /** Adds or replaces an order; fields not given get the sample's values. */
    public static Map<String, Object> putOrder(String orderId, Map<String, Object> fields) {
        Map<String, Object> order = sampleOrder(orderId);
        order.putAll(fields);
        ORDERS.put(orderId, order);
        return order;
    }

    static Map<String, Object> sampleOrder(String orderId) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", orderId);
        order.put("sftc_order_id", orderId);
        order.put("tc_order_id", orderId);
        order.put("user_order_id", "U" + orderId);
        order.put("process_id", "P" + orderId);
        order.put("shop_id", 30001);
        order.put("shop_name", "示例商户");
        order.put("shop_phone", "13800000000");
        order.put("shop_address", "北京市海淀区中关村大街1号");
        order.put("sender_name", "示例商户");
        order.put("sender_phone", "13800000000");
        order.put("sender_address", "北京市海淀区中关村大街1号");
        order.put("sender_lat", "39.98");
        order.put("sender_lng", "116.31");
        order.put("user_name", "张三");
        order.put("user_phone", "13900000000");
        order.put("user_address", "北京市海淀区知春路2号");
        order.put("user_house_num", "3层");
        order.put("user_lat", "39.97");
        order.put("user_lng", "116.33");
        order.put("city_name", "北京市");
        order.put("ui_id", DISPATCHING);
        order.put("order_status", DISPATCHING);
        order.put("order_status_desc", "派单中");
        order.put("shop_pay_price", 12.5);
        order.put("distance", "2.1km");
        order.put("create_time", "2026-12-18 10:00:00");
        order.put("expect_time", "2026-12-18 11:00:00");
        order.put("product_type_name", "餐饮");
        order.put("weight_gram", 1.0);
        order.put("can_cancel", 1);
        order.put("rider_id", "R001");
        order.put("rider_name", "李四");
        order.put("rider_phone", "13700000000");
        return order;
    }

    static void register(BackendServer server) {
        if (ORDERS.isEmpty()) {
            putOrder("1001", new LinkedHashMap<>());
        }

        // KA and shop accounts: the order as OrderDetailModel reads it.
        server.route("/crm/mobile/order/getorderinfo", (request, session) -> kaDetail(order(request.param("order_id"))));
        // Customers and new individual merchants: the order as OrderDetailCustomerModel reads it.
        server.route("/na/order/getorderinfo", (request, session) -> customerDetail(order(request.param("tc_order_id"))));
        server.route("/crm/mobile/individual/getorderinfo", (request, session) -> customerDetail(order(request.param("tc_order_id"))));

        BackendServer.Endpoint customerList = (request, session) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (ORDERS) {
                for (Map<String, Object> order : ORDERS.values()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("tc_order_id", order.get("tc_order_id"));
                    item.put("user_order_id", order.get("user_order_id"));
                    item.put("order_status_desc", order.get("order_status_desc"));
                    item.put("order_create_time", order.get("create_time"));
                    item.put("total_price", String.valueOf(order.get("shop_pay_price")));
                    Map<String, Object> sender = new LinkedHashMap<>();
                    sender.put("sender_name", order.get("sender_name"));
                    sender.put("sender_phone", order.get("sender_phone"));
                    sender.put("sender_address", order.get("sender_address"));
                    Map<String, Object> receiver = new LinkedHashMap<>();
                    receiver.put("receiver_name", order.get("user_name"));
                    receiver.put("receiver_phone", order.get("user_phone"));
                    receiver.put("receiver_address", order.get("user_address"));
                    item.put("sender_detail", sender);
                    item.put("receiver_detail", receiver);
                    list.add(item);
                }
            }
            return page(list);
        };
        server.route("/crm/mobile/user/getorderlist", customerList);
        server.route("/crm/mobile/individual/getorderlist", customerList);

        // Positions of the rider, sender and receiver of an order.
        server.route("/crm/mobile/common/getriderposition", (request, session) -> {
            Map<String, Object> order = order(request.param("tc_order_id"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("sender_pos", pos(order.get("sender_lat"), order.get("sender_lng")));
            result.put("receiver_pos", pos(order.get("user_lat"), order.get("user_lng")));
            result.put("rider_pos", ((int) order.get("ui_id")) == DISPATCHING ? null : pos("39.975", "116.32"));
            result.put("rider_name", order.get("rider_name"));
            result.put("order_status", order.get("order_status"));
            result.put("ui_id", order.get("ui_id"));
            return result;
        });
        server.route("/na/order/getnearriderandreceipttime", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("near_rider", 3);
            return result;
        });

        // Cancel: the reasons, then the cancel itself, which marks the order cancelled.
        BackendServer.Endpoint cancelReasons = (request, session) -> {
            order(request.param("tc_order_id"));
            Map<String, Object> result = new LinkedHashMap<>();
            List<Map<String, Object>> reasons = new ArrayList<>();
            String[] texts = {"信息填写错误", "不想发了", "骑士联系不上"};
            for (int i = 0; i < texts.length; i++) {
                Map<String, Object> reason = new LinkedHashMap<>();
                reason.put("reason_id", String.valueOf(i + 1));
                reason.put("reason_str", texts[i]);
                reasons.add(reason);
            }
            result.put("cancel_reason_list", reasons);
            result.put("cancel_title", "确定要取消订单吗？");
            result.put("cancel_desc", "骑士接单前取消不收取费用");
            result.put("cancel_rule_url", server.url() + "/static/cancel_rule.html");
            return result;
        };
        server.route("/crm/mobile/individual/getcancelreasonlist", cancelReasons);
        server.route("/crm/mobile/user/getcancelreasonlist", cancelReasons);
        server.route("/crm/mobile/order/getcancelreasonlist", cancelReasons);
        BackendServer.Endpoint cancel = (request, session) -> {
            String id = request.param("tc_order_id") != null ? request.param("tc_order_id") : request.param("order_id");
            Map<String, Object> order = order(id);
            if (request.param("cancel_reason_id") == null || request.param("cancel_reason_id").isEmpty()) {
                throw new BackendServer.ApiError(1, "请选择取消原因");
            }
            int ui = (int) order.get("ui_id");
            if (ui == CANCEL || ui == FINISH) throw new BackendServer.ApiError(2, "订单当前状态不可取消");
            // An order past payment (any state but unpaid) gets its delivery fee back.
            boolean paid = ui != UNPAID;
            order.put("ui_id", CANCEL);
            order.put("order_status", CANCEL);
            order.put("order_status_desc", "已取消");
            order.put("can_cancel", 0);
            order.put("finish_time", "2026-12-18 10:30:00");
            order.put("cancel_reason_id", request.param("cancel_reason_id"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("tc_order_id", order.get("tc_order_id"));
            result.put("refund_order_id", paid ? "R" + order.get("tc_order_id") : "");
            result.put("refund_title", paid ? "退款说明" : "");
            result.put("refund_desc", paid ? "已支付的" + order.get("shop_pay_price") + "元将原路退回" : "");
            return result;
        };
        server.route("/crm/mobile/order/cancelorder", cancel);
        server.route("/crm/mobile/user/cancelorder", cancel);
        server.route("/crm/mobile/individual/cancelorder", cancel);

        // Tips that can be added to an order (TipListModel): amounts in cents, each available.
        BackendServer.Endpoint tipList = (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("tip_fee_text", "加小费可提高骑士接单速度");
            List<Map<String, Object>> tips = new ArrayList<>();
            for (int money : new int[]{200, 500, 1000}) {
                Map<String, Object> tip = new LinkedHashMap<>();
                tip.put("tip_money", money);
                tip.put("is_available", "1");
                tips.add(tip);
            }
            result.put("tip_list", tips);
            return result;
        };
        server.route("/crm/mobile/common/gettiplist", tipList);
        server.route("/crm/mobile/individual/gettiplist", tipList);
        server.route("/basic/tip/getordertiplist", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("access", "1");
            result.put("reason", "");
            result.put("tip_list", Arrays.asList("2", "5", "10"));
            return result;
        });

        // The rider's card (the asked order's own rider), and blocking and unblocking a rider.
        server.route("/crm/mobile/common/getridercomment", (request, session) -> riderComment(request.param("rider_id"), request.param("tc_order_id")));
        server.route("/crm/mobile/common/blockfrontjudge", (request, session) -> true);
        // Blocking answers the rider's card, now blocked.
        server.route("/crm/mobile/common/blockrider", (request, session) -> {
            String riderId = request.param("rider_id");
            if (riderId == null || riderId.isEmpty()) throw new BackendServer.ApiError(1, "缺少骑士");
            BLOCKED_RIDERS.put(riderId, request.param("block_reason"));
            return riderComment(riderId, request.param("order_id"));
        });
        server.route("/crm/mobile/common/unblockrider", (request, session) -> {
            BLOCKED_RIDERS.remove(request.param("rider_id"));
            return true;
        });

        // Changing the sender or receiver of an order (modify_type 1 or 2): the change waits for
        // paymodifyorder, which applies it; a change of name, phone or house number costs nothing, a
        // new address that the price rule (HomeMoreEndpoints.quote) prices higher asks the difference.
        // Insuring the order (modify_type 4) waits the same way (InsureRepostEndpoints).
        server.route("/basic/order/modifyorderinfo", (request, session) -> {
            Map<String, Object> order = order(request.param("order_id"));
            String type = request.param("modify_type");
            if ("4".equals(type)) return InsureRepostEndpoints.insure(order, request.param("declared_value"));
            if (!"1".equals(type) && !"2".equals(type)) throw new BackendServer.ApiError(1, "不支持的修改类型");
            Map<String, Object> change = new LinkedHashMap<>();
            String prefix = "1".equals(type) ? "sender_" : "user_";
            change.put(prefix + "name", request.param("modify_name"));
            change.put(prefix + "phone", request.param("modify_phone"));
            change.put("1".equals(type) ? "sender_house_num" : "user_house_num", request.param("modify_house_num"));
            // The new place: modify_pos "lng,lat" and modify_address {"address", "name", "detail"}.
            String[] pos = String.valueOf(request.param("modify_pos")).split(",");
            Map<?, ?> address = request.param("modify_address") == null ? null
                    : new com.google.gson.Gson().fromJson(request.param("modify_address"), Map.class);
            double difference = 0;
            if (pos.length == 2 && HomeMoreEndpoints.number(pos[1], 0) > 0 && address != null) {
                change.put(prefix + "address", address.get("address"));
                change.put(prefix + "lat", pos[1]);
                change.put(prefix + "lng", pos[0]);
                Map<String, Object> moved = new LinkedHashMap<>(order);
                moved.putAll(change);
                difference = price(server, moved) - price(server, order);
            }
            if (difference > 0) change.put("amount", String.format(java.util.Locale.ROOT, "%.2f", difference));
            PENDING.put(String.valueOf(order.get("tc_order_id")), change);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("amount", difference > 0 ? change.get("amount") : "0");
            result.put("is_need_pay", difference > 0 ? 1 : 0);
            result.put("is_cancel_market", "0");
            return result;
        });
        server.route("/basic/order/paymodifyorder", (request, session) -> {
            Map<String, Object> order = order(request.param("order_id"));
            Map<String, Object> change = PENDING.get(String.valueOf(order.get("tc_order_id")));
            if (change == null) throw new BackendServer.ApiError(1, "没有待确认的修改");
            Map<String, Object> result = new LinkedHashMap<>();
            if (change.containsKey("amount")) {
                // The difference is paid at the cashier (which leaves it unpaid); the change waits for that payment.
                result.put("pay_order_id", "M" + order.get("tc_order_id"));
                result.put("prepay_bill_id", "PBM" + order.get("tc_order_id"));
                result.put("pay_type", "1");
                return result;
            }
            PENDING.remove(String.valueOf(order.get("tc_order_id")));
            change.forEach((key, value) -> {
                if (value != null && !String.valueOf(value).isEmpty()) order.put(key, value);
            });
            result.put("pay_order_id", "");
            result.put("prepay_bill_id", "");
            result.put("pay_type", "2");
            return result;
        });

        // Pay channels of an order: the wallet balance (channel 4), short of money.
        BackendServer.Endpoint payChannels = (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("create_time", System.currentTimeMillis() / 1000);
            result.put("order_price", "12.50");
            Map<String, Object> balance = new LinkedHashMap<>();
            balance.put("channel_id", "4");
            balance.put("channel_name", "余额支付");
            balance.put("icon_url", "");
            balance.put("status", 1);
            balance.put("desc", "余额0.00元");
            result.put("pay_channel", Collections.singletonList(balance));
            return result;
        };
        server.route("/crm/mobile/user/getpaychannel", payChannels);
        server.route("/crm/mobile/individual/getpaychannel", payChannels);
        server.route("/crm/mobile/order/getpaychannel", payChannels);

        // The cashier (pay gateway) of a prepaid bill. It is a billing service: a pay request gets
        // its parameters, but the bill is never paid here, so a query always answers unpaid.
        // A wallet recharge's bill (WalletEndpoints.RECHARGES) is also offered the gateway's H5 channel (SF),
        // whose page the payer leaves unpaid.
        server.state.putFile("/static/h5/sfpay.html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>收银台</title></head><body><p>未支付</p>"
                + "<a href=\"sficmc://websdk/sfpayResult?operationType=0\">返回商户</a></body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        server.route("/pay/cashier/cashier", (request, session) -> {
            if (request.param("prepay_bill_id") == null) throw new BackendServer.ApiError(1, "缺少预支付单");
            Map<String, Object> recharge = WalletEndpoints.RECHARGES.get(request.param("prepay_bill_id"));
            Map<String, Object> billed = null;
            synchronized (ORDERS) {
                for (Map<String, Object> order : ORDERS.values()) {
                    if (request.param("prepay_bill_id").equals(order.get("prepay_bill_id"))) billed = order;
                }
            }
            // An address change's difference (paymodifyorder's PBM<order id>) waits in PENDING.
            String bill = request.param("prepay_bill_id");
            Map<String, Object> change = bill.startsWith("PBM") ? PENDING.get(bill.substring(3)) : null;
            // A tip's or reward's bill (PBT<serial>) belongs to the tip T<serial> in OrderTipEndpoints.TIPS.
            Map<String, Object> tip = bill.startsWith("PBT") ? OrderTipEndpoints.TIPS.get(bill.substring(2)) : null;
            Map<String, Object> result = new LinkedHashMap<>();
            Map<String, Object> orderInfo = new LinkedHashMap<>();
            // The bill's own amount: a recharge's money, the price of the order the bill belongs to, a change's difference or a tip's amount.
            orderInfo.put("amount", recharge != null ? recharge.get("recharge_money") : billed != null
                    ? String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(String.valueOf(billed.get("shop_pay_price"))))
                    : change != null ? change.get("amount") : tip != null ? tip.get("amount") : "12.50");
            orderInfo.put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 15 * 60));
            result.put("order_info", orderInfo);
            List<Map<String, Object>> methods = new ArrayList<>();
            String[][] types = recharge != null ? new String[][]{{"ALI", "支付宝"}, {"WX", "微信支付"}, {"SF", "顺手付"}}
                    : new String[][]{{"ALI", "支付宝"}, {"WX", "微信支付"}, {"UP", "云闪付"}};
            for (String[] type : types) {
                Map<String, Object> method = new LinkedHashMap<>();
                method.put("type", type[0]);
                method.put("name", type[1]);
                method.put("icon", "");
                method.put("enable", "1");
                methods.add(method);
            }
            result.put("pay_method", methods);
            return result;
        });
        server.route("/pay/cashier/getpayparams", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("bill_id", "B" + request.param("prepay_bill_id"));
            result.put("pay_method", request.param("pay_method"));
            result.put("orderStr", "stand-in");
            result.put("tn", "stand-in");
            if ("SF".equals(request.param("pay_method"))) {
                result.put("h5_url", server.url() + "/static/h5/sfpay.html?bill_id=B" + request.param("prepay_bill_id"));
            }
            result.put("is_test", 1);
            return result;
        });
        server.route("/pay/cashier/payquery", (request, session) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("status", "UNPAID");
            return result;
        });
        server.route("/pay/cashier/syncpaystatus", (request, session) -> true);

        // The detail page's compensation, evaluation and scan pay blocks: OrderBlockEndpoints.
    }

    /** The order's delivery price by the stand-in's price rule, from its sender and receiver positions. */
    private static double price(BackendServer server, Map<String, Object> order) {
        return Double.parseDouble(String.valueOf(HomeMoreEndpoints.quote(server,
                HomeMoreEndpoints.number(String.valueOf(order.get("sender_lat")), 0), HomeMoreEndpoints.number(String.valueOf(order.get("sender_lng")), 0),
                HomeMoreEndpoints.number(String.valueOf(order.get("user_lat")), 0), HomeMoreEndpoints.number(String.valueOf(order.get("user_lng")), 0),
                "1000", 0, null, null).get("shop_pay_price")));
    }

    /** Changes of an order waiting for paymodifyorder, by order id. */
    static final Map<String, Map<String, Object>> PENDING = Collections.synchronizedMap(new LinkedHashMap<>());

    /** The order with this order id, user order id or process id. */
    private static Map<String, Object> order(String id) {
        Map<String, Object> order = id == null ? null : ORDERS.get(id);
        if (order == null && id != null) {
            synchronized (ORDERS) {
                for (Map<String, Object> candidate : ORDERS.values()) {
                    if (id.equals(candidate.get("user_order_id")) || id.equals(candidate.get("process_id"))) {
                        order = candidate;
                        break;
                    }
                }
            }
        }
        if (order == null) throw new BackendServer.ApiError(1, "订单不存在");
        return order;
    }

    /**
     * The rider's card as the rider page reads it, with whether the merchant blocked the rider: name,
     * phone and virtual number (is_virtual "1", virtual_4rider) are those the order holds for its rider.
     */
    private static Map<String, Object> riderComment(String riderId, String orderId) {
        Map<String, Object> order = null;
        try {
            order = orderId == null || orderId.isEmpty() ? null : order(orderId);
        } catch (BackendServer.ApiError unknown) {
            // a rider looked up without a known order: the sample's rider card
        }
        if (order == null || !String.valueOf(order.get("rider_id")).equals(riderId)) order = sampleOrder("");
        Map<String, Object> rider = new LinkedHashMap<>();
        rider.put("rider_id", riderId);
        rider.put("rider_name", order.get("rider_name"));
        rider.put("rider_phone", order.get("rider_phone"));
        rider.put("rider_level", "金牌骑士");
        rider.put("scores", "5");
        rider.put("remark_list", Arrays.asList("送货快", "态度好"));
        rider.put("rider_block_status", BLOCKED_RIDERS.containsKey(riderId) ? "1" : "0");
        List<Map<String, Object>> blockList = new ArrayList<>();
        String[] reasons = {"服务态度差", "配送超时"};
        for (int i = 0; i < reasons.length; i++) {
            Map<String, Object> reason = new LinkedHashMap<>();
            reason.put("block_id", String.valueOf(i + 1));
            reason.put("block_reason", reasons[i]);
            blockList.add(reason);
        }
        rider.put("block_list", blockList);
        riderCard(rider, order.get("rider_name"));
        rider.put("is_virtual", order.getOrDefault("is_virtual", "0"));
        rider.put("virtual_4rider", order.getOrDefault("virtual_4rider", ""));
        rider.put("refuse_contact", 0);
        return rider;
    }

    /** The rider card's texts that the app reads as always present. */
    private static void riderCard(Map<String, Object> rider, Object name) {
        rider.put("name", name);
        rider.put("age", "32");
        rider.put("company", "同城配送");
        rider.put("level_name", "金牌骑士");
        rider.put("level_url", "");
        rider.put("transport_type", "电动车");
        rider.put("user_pic", "");
        rider.put("rider_tag", "");
        rider.put("good_comment", "99%");
        rider.put("order_finished", 1200);
    }

    private static Map<String, Object> page(List<Map<String, Object>> list) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("order_list", list);
        result.put("total", list.size());
        result.put("page_count", 1);
        result.put("cur_page", 1);
        result.put("page_size", 20);
        return result;
    }

    private static Map<String, Object> charge(String title, String price) {
        Map<String, Object> charge = new LinkedHashMap<>();
        charge.put("title", title);
        charge.put("price", price);
        return charge;
    }

    private static Map<String, Object> pos(Object lat, Object lng) {
        Map<String, Object> pos = new LinkedHashMap<>();
        pos.put("lat", Double.parseDouble(String.valueOf(lat)));
        pos.put("lng", Double.parseDouble(String.valueOf(lng)));
        return pos;
    }

    private static Map<String, Object> kaDetail(Map<String, Object> order) {
        Map<String, Object> result = new LinkedHashMap<>(order);
        Map<String, Object> rider = new LinkedHashMap<>();
        rider.put("rider_id", order.get("rider_id"));
        rider.put("rider_name", order.get("rider_name"));
        rider.put("rider_phone", order.get("rider_phone"));
        riderCard(rider, order.get("rider_name"));
        result.put("rider_relative_info", ((int) order.get("ui_id")) == DISPATCHING ? null : rider);
        return result;
    }

    private static Map<String, Object> customerDetail(Map<String, Object> order) {
        Map<String, Object> result = new LinkedHashMap<>(order);
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("name", order.get("sender_name"));
        sender.put("phone", order.get("sender_phone"));
        sender.put("address", order.get("sender_address"));
        sender.put("address_address", order.get("sender_address"));
        sender.put("address_detail", order.get("sender_house_num"));
        sender.put("lat", order.get("sender_lat"));
        sender.put("lng", order.get("sender_lng"));
        Map<String, Object> receiver = new LinkedHashMap<>();
        receiver.put("name", order.get("user_name"));
        receiver.put("phone", order.get("user_phone"));
        receiver.put("address", order.get("user_address"));
        receiver.put("address_address", order.get("user_address"));
        receiver.put("address_detail", order.get("user_house_num"));
        receiver.put("lat", order.get("user_lat"));
        receiver.put("lng", order.get("user_lng"));
        result.put("sender", sender);
        result.put("receiver", receiver);
        result.put("order_create_time", order.get("create_time"));
        result.put("user_expect_time", order.get("expect_time"));
        Map<String, Object> price = new LinkedHashMap<>();
        price.put("shop_pay_price", String.valueOf(order.get("shop_pay_price")));
        price.put("distance", order.get("distance"));
        price.put("shop_pay_desc", "配送费");
        List<Map<String, Object>> charges = new ArrayList<>();
        charges.add(charge("基础运费", "10元"));
        charges.add(charge("距离加价", "2.5元"));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("has_discount", charges);
        detail.put("no_discount", new ArrayList<>());
        price.put("charges_detail", detail);
        result.put("charge_price_list", price);
        result.put("pay_type", "1");
        return result;
    }
}
