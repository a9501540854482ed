/*
 * Serves the shop's cart, order, coupon, address, refund and comment endpoints straight from the
 * shared JSON state, and each handler reads and changes that state in place. register binds every
 * handler to a method and a path prefix. orderCreate turns cart rows or one goods item into order
 * lines, priced by amounts() and stored by price(). orderBuy then fixes the address, coupon and
 * balance choice, and either pays at once when the balance covers the amount, taking stock, or
 * returns a pay request. Unpaid orders past expire_at are closed only when orders() lists a
 * member's orders, which also frees their reserved coupon.
 */
package shopserver;

import static shopserver.AccountRoutes.memberById;
import static shopserver.CatalogRoutes.goods;
import static shopserver.ShopServer.formatTime;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.rel;
import static shopserver.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in shop server's shopping endpoints: cart, orders and payment, coupons, addresses,
 * refunds, comments. State (seed/shopping.json): "cart", "orders", "coupons", "member_coupons",
 * "addresses", "refunds", "comments", plus the rules "shipping", "refund_ways", "refund_reasons".
 * From the other seeds: "goods", "warehouses" (tax_rate in percent, is_cross), "packages"
 * (parcels, named by an order's package_ids), "members" (bmikece is the balance orders spend).
 *
 * Order status: 0 created (confirm page), 1 submitted and unpaid, 2 paid, 3 shipped, 4 received
 * (to comment), 5 done, 6 closed by the system (unpaid in time), 7 cancelled by the buyer,
 * 8 closed by the seller, 9 closed after a dispute.
 */
final class ShoppingRoutes {

    /** Minutes a created order waits for its payment. */
    private static final int PAY_MINUTES = 30;

    private final JsonObject state;

    private ShoppingRoutes(ShopServer server) {
        state = server.state;
    }

    static void register(ShopServer server) {
        ShoppingRoutes r = new ShoppingRoutes(server);
        // cart; the longer prefixes go first, prefixes are tried in order
        server.route("GET", "/weapp/cart.json", r::cartList);
        server.route("POST", "/weapp/cart.json", r::cartAdd);
        server.route("POST", "/weapp/cart/destroy.json", r::cartDestroy);
        server.route("POST", "/weapp/cart/clearing.json", r::cartClearing);
        server.route("PUT", "/weapp/cart/choose/", r::cartChoose);
        server.route("PUT", "/weapp/cart/", r::cartUpdate);
        // orders
        server.route("POST", "/weapp/order.json", r::orderCreate);
        server.route("GET", "/weapp/order.json", r::orderList);
        server.route("GET", "/weapp/order/", r::orderDetail);
        server.route("GET", "/weapp/order_verify/", r::orderVerify);
        server.route("POST", "/weapp/order_buy.json", r::orderBuy);
        server.route("GET", "/weapp/order_success/", r::orderSuccess);
        server.route("POST", "/weapp/order_cancel/", r::orderCancel);
        server.route("POST", "/weapp/delivery/", r::orderDelivery);
        server.route("POST", "/weapp/extend_delivery/", r::orderExtend);
        server.route("GET", "/weapp/sharecard/getcard.json", r::poster);
        server.route("GET", "/weapp/package/", r::packageInfo);
        // coupons
        server.route("GET", "/weapp/coupon/order_usable_list.json", r::couponsForOrder);
        server.route("GET", "/weapp/coupon/formember.json", r::couponsForMember);
        server.route("POST", "/weapp/coupon/give.json", r::couponGive);
        // addresses
        server.route("GET", "/weapp/addr.json", r::addressList);
        server.route("POST", "/weapp/addr.json", r::addressAdd);
        server.route("GET", "/weapp/addr/", r::addressOne);
        server.route("PUT", "/weapp/addr/", r::addressEdit);
        server.route("DELETE", "/weapp/addr/", r::addressDelete);
        server.route("PUT", "/weapp/addrdefault/", r::addressDefault);
        server.route("POST", "/weapp/address/parse.json", r::addressParse);
        // refunds
        server.route("GET", "/weapp/refund/get.json", r::refundGet);
        server.route("POST", "/weapp/refund/submit.json", r::refundSubmit);
        server.route("GET", "/weapp/refund/info.json", r::refundInfo);
        server.route("GET", "/weapp/refund/details.json", r::refundDetails);
        // comments
        server.route("GET", "/weapp/comment/info/", r::commentInfo);
        server.route("GET", "/weapp/comment/", r::commentList);
        server.route("POST", "/weapp/comment/", r::commentSubmit);
        server.route("GET", "/weapp/goods/comments/", r::goodsComments);
    }

    // ------------------------------------------------------------------ cart

    /** GET cart.json: the member's cart by warehouse; all=1 selects every row first. */
    private JsonElement cartList(ShopServer.Call call) {
        String member = call.member();
        if ("1".equals(call.param("all"))) {
            for (JsonObject row : cartRows(member)) {
                row.addProperty("selected", 1);
            }
        }
        return cartView(member);
    }

    /** POST cart.json (goods_id, quantity, goods_spec_id): adds goods, or more of a row already there. */
    private JsonElement cartAdd(ShopServer.Call call) {
        String member = call.member();
        JsonObject goods = goods(state, call.param("goods_id"));
        JsonObject spec = spec(goods, call.param("goods_spec_id"));
        int quantity = call.intParam("quantity", 0);
        if (quantity < 1) {
            throw new ShopServer.ApiError("1", "请选择购买数量");
        }
        JsonObject row = null;
        for (JsonObject r : cartRows(member)) {
            if (str(r, "goods_id").equals(str(goods, "id")) && str(r, "spec_id").equals(spec == null ? "" : str(spec, "id"))) {
                row = r;
            }
        }
        int total = quantity + (row == null ? 0 : row.get("quantity").getAsInt());
        if (total > stock(goods, spec)) {
            throw new ShopServer.ApiError("1", "库存不足");
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", nextId(arr("cart"), 1));
            row.addProperty("member_id", member);
            row.addProperty("goods_id", goods.get("id").getAsInt());
            row.addProperty("spec_id", spec == null ? "" : str(spec, "id"));
            row.addProperty("selected", 1);
            arr("cart").add(row);
        }
        row.addProperty("quantity", total);
        return ShopServer.error("0", "加入购物车成功");
    }

    /** POST cart/destroy.json {ids:[]}: removes rows. */
    private JsonElement cartDestroy(ShopServer.Call call) {
        String member = call.member();
        List<String> ids = strings(call.body.get("ids"));
        JsonArray cart = arr("cart");
        for (int i = cart.size() - 1; i >= 0; i--) {
            JsonObject row = cart.get(i).getAsJsonObject();
            if (member.equals(str(row, "member_id")) && ids.contains(str(row, "id"))) {
                cart.remove(i);
            }
        }
        return cartView(member);
    }

    /** PUT cart/{id}.json (quantity, selected, goods_spec_id): changes one row. */
    private JsonElement cartUpdate(ShopServer.Call call) {
        String member = call.member();
        JsonObject row = cartRow(member, call.id);
        JsonObject goods = goods(state, str(row, "goods_id"));
        String specId = call.param("goods_spec_id");
        JsonObject spec = spec(goods, specId == null || specId.isEmpty() ? str(row, "spec_id") : specId);
        int quantity = call.intParam("quantity", row.get("quantity").getAsInt());
        if (quantity < 1) {
            throw new ShopServer.ApiError("1", "购买数量不能小于1");
        }
        if (quantity > stock(goods, spec)) {
            throw new ShopServer.ApiError("1", "库存不足");
        }
        row.addProperty("quantity", quantity);
        row.addProperty("spec_id", spec == null ? "" : str(spec, "id"));
        if (call.param("selected") != null) {
            row.addProperty("selected", "true".equals(call.param("selected")) || "1".equals(call.param("selected")) ? 1 : 0);
        }
        return cartView(member);
    }

    /** PUT cart/choose/{id}.json (selected 0/1): selects one row, or every row for id "all" / "0". */
    private JsonElement cartChoose(ShopServer.Call call) {
        String member = call.member();
        int selected = "1".equals(call.param("selected")) ? 1 : 0;
        if ("all".equals(call.id) || "0".equals(call.id)) {
            for (JsonObject row : cartRows(member)) {
                row.addProperty("selected", selected);
            }
        } else {
            cartRow(member, call.id).addProperty("selected", selected);
        }
        return cartView(member);
    }

    /** POST cart/clearing.json {type:2, cart:[]}: the chosen rows grouped by the warehouse they ship from. */
    private JsonElement cartClearing(ShopServer.Call call) {
        String member = call.member();
        List<String> ids = strings(call.body.get("cart"));
        if (ids.isEmpty()) {
            throw new ShopServer.ApiError("1", "请选择商品");
        }
        Map<String, JsonObject> byWarehouse = new LinkedHashMap<>();
        for (String id : ids) {
            JsonObject row = cartRow(member, id);
            JsonObject goods = goods(state, str(row, "goods_id"));
            JsonObject spec = spec(goods, str(row, "spec_id"));
            String warehouse = str(goods, "warehouse_id");
            JsonObject group = byWarehouse.get(warehouse);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("title", warehouseName(warehouse));
                group.addProperty("goods_num", 0);
                group.addProperty("goods_amount", "0.00");
                group.add("cart", new JsonArray());
                byWarehouse.put(warehouse, group);
            }
            int quantity = row.get("quantity").getAsInt();
            group.addProperty("goods_num", group.get("goods_num").getAsInt() + quantity);
            group.addProperty("goods_amount", money(dec(group, "goods_amount").add(unitPrice(goods, spec).multiply(BigDecimal.valueOf(quantity)))));
            group.getAsJsonArray("cart").add(str(row, "id"));
        }
        JsonArray data = new JsonArray();
        for (JsonObject group : byWarehouse.values()) {
            data.add(group);
        }
        // the cart toasts this message
        JsonObject reply = ShopServer.error("0", data.size() > 1 ? "所选商品来自不同仓库，请选择一个仓库结算" : "");
        reply.add("data", data);
        return reply;
    }

    private JsonObject cartView(String member) {
        Map<String, JsonArray> byWarehouse = new LinkedHashMap<>();
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonObject row : cartRows(member)) {
            JsonObject goods = goods(state, str(row, "goods_id"));
            JsonObject spec = spec(goods, str(row, "spec_id"));
            int quantity = row.get("quantity").getAsInt();
            BigDecimal line = unitPrice(goods, spec).multiply(BigDecimal.valueOf(quantity));
            BigDecimal tax = line.multiply(taxRate(goods)).setScale(2, RoundingMode.HALF_UP);
            JsonObject item = new JsonObject();
            item.addProperty("cart_id", str(row, "id"));
            item.addProperty("goods_id", str(goods, "id"));
            item.addProperty("goods_spec_id", spec == null ? "" : str(spec, "id"));
            item.addProperty("goods_img", rel(str(goods, "goods_img")));
            item.addProperty("goods_name", str(goods, "goods_name"));
            item.addProperty("goods_props", spec == null ? "" : str(spec, "spec_name"));
            item.addProperty("goods_price", money(unitPrice(goods, spec)));
            item.addProperty("taxation_amount", tax.signum() > 0 ? money(tax) : "");
            item.addProperty("is_cross", cross(goods) ? "1" : "0");
            item.addProperty("goods_pur_num", quantity);
            item.addProperty("stock", stock(goods, spec));
            item.addProperty("selected", row.get("selected").getAsInt());
            if (row.get("selected").getAsInt() == 1) {
                amount = amount.add(line).add(tax);
            }
            byWarehouse.computeIfAbsent(str(goods, "warehouse_id"), k -> new JsonArray()).add(item);
        }
        JsonArray warehouses = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byWarehouse.entrySet()) {
            JsonObject warehouse = new JsonObject();
            warehouse.addProperty("title", warehouseName(e.getKey()));
            warehouse.add("goods_list", e.getValue());
            warehouses.add(warehouse);
        }
        JsonObject data = new JsonObject();
        data.addProperty("amount", money(amount));
        data.add("data", warehouses);
        return ShopServer.envelope(data);
    }

    private List<JsonObject> cartRows(String member) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : arr("cart")) {
            if (member.equals(str(e.getAsJsonObject(), "member_id"))) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private JsonObject cartRow(String member, String id) {
        for (JsonObject row : cartRows(member)) {
            if (str(row, "id").equals(id)) {
                return row;
            }
        }
        throw new ShopServer.ApiError("1", "购物车商品不存在");
    }

    // ------------------------------------------------------------------ orders

    /** POST order.json: type=2 {cart:[]} from cart rows (which leave the cart), type=1 goods_id/quantity/spec_id. */
    private JsonElement orderCreate(ShopServer.Call call) {
        String member = call.member();
        JsonArray lines = new JsonArray();
        List<String> usedRows = new ArrayList<>();
        if ("2".equals(call.param("type"))) {
            List<String> ids = strings(call.body.get("cart"));
            if (ids.isEmpty()) {
                throw new ShopServer.ApiError("1", "请选择商品");
            }
            for (String id : ids) {
                JsonObject row = cartRow(member, id);
                lines.add(orderLine(lines, str(row, "goods_id"), str(row, "spec_id"), row.get("quantity").getAsInt()));
                usedRows.add(id);
            }
        } else {
            lines.add(orderLine(lines, call.param("goods_id"), call.param("spec_id"), call.intParam("quantity", 0)));
        }
        JsonObject order = new JsonObject();
        int id = nextId(arr("orders"), 10001);
        ZonedDateTime now = ZonedDateTime.now();
        order.addProperty("id", id);
        order.addProperty("order_sn", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id);
        order.addProperty("member_id", member);
        order.addProperty("status", 0);
        order.addProperty("order_type", 1);
        order.addProperty("pay_type", 1);
        order.addProperty("created_time", formatTime(now));
        order.addProperty("expire_at", formatTime(now.plusMinutes(PAY_MINUTES)));
        order.addProperty("extend_days", "");
        order.add("goods", lines);
        JsonObject address = defaultAddress(member);
        if (address != null) {
            order.add("address", addressSnapshot(address, str(address, "card_name"), str(address, "card_no")));
        }
        order.addProperty("coupon_id", "");
        order.addProperty("use_balance", 0);
        order.add("package_ids", new JsonArray());
        price(order, null);
        arr("orders").add(order);
        JsonArray cart = arr("cart");
        for (int i = cart.size() - 1; i >= 0; i--) {
            JsonObject row = cart.get(i).getAsJsonObject();
            if (member.equals(str(row, "member_id")) && usedRows.contains(str(row, "id"))) {
                cart.remove(i);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", String.valueOf(id));
        data.addProperty("order_sn", str(order, "order_sn"));
        return data;
    }

    private JsonObject orderLine(JsonArray lines, String goodsId, String specId, int quantity) {
        JsonObject goods = goods(state, goodsId);
        JsonObject spec = spec(goods, specId);
        if (quantity < 1) {
            throw new ShopServer.ApiError("1", "请选择购买数量");
        }
        if (quantity > stock(goods, spec)) {
            throw new ShopServer.ApiError("1", str(goods, "goods_name") + " 库存不足");
        }
        JsonObject line = new JsonObject();
        line.addProperty("id", lines.size() + 1);
        line.addProperty("goods_id", str(goods, "id"));
        line.addProperty("spec_id", spec == null ? "" : str(spec, "id"));
        line.addProperty("goods_name", str(goods, "goods_name"));
        line.addProperty("goods_img", rel(str(goods, "goods_img")));
        line.addProperty("props", spec == null ? "" : str(spec, "spec_name"));
        line.addProperty("price", money(unitPrice(goods, spec)));
        line.addProperty("member_discount", money(dec(goods, "price").subtract(dec(goods, "member_price")).max(BigDecimal.ZERO)));
        line.addProperty("quantity", quantity);
        line.addProperty("tax_rate", taxRate(goods).toPlainString());
        line.addProperty("is_cross", cross(goods) ? "1" : "0");
        return line;
    }

    /** GET order.json (status 0 all, 1 to pay, 2 to ship, 3 to receive, 4 to comment, 5 after-sale; page, pagesize). */
    private JsonElement orderList(ShopServer.Call call) {
        String member = call.member();
        String tab = call.param("status") == null ? "0" : call.param("status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : orders(member)) {
            int status = order.get("status").getAsInt();
            boolean match;
            switch (tab) {
                case "1": match = status == 0 || status == 1; break;
                case "2": match = status == 2; break;
                case "3": match = status == 3; break;
                case "4": match = status == 4; break;
                case "5": match = !refundsOf(order).isEmpty(); break;
                default: match = true;
            }
            if (match) {
                found.add(0, order);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject order : page(found, call)) {
            JsonObject item = new JsonObject();
            int status = order.get("status").getAsInt();
            item.addProperty("id", str(order, "id"));
            item.addProperty("order_sn", str(order, "order_sn"));
            item.addProperty("status", String.valueOf(status));
            item.addProperty("status_str", statusStr(status));
            item.addProperty("is_can_cancel", status <= 1 ? "1" : "0");
            item.addProperty("is_can_delivery", status == 3 ? "1" : "0");
            item.addProperty("is_can_comment", status == 4 ? "1" : status == 5 ? "2" : "0");
            item.addProperty("is_cross", overseas(order));
            item.addProperty("amount_paid", str(order, "amount"));
            item.addProperty("shipment_fee", str(order, "shipment_fee"));
            item.addProperty("taxation_amount", dec(order, "taxation_amount").signum() > 0 ? str(order, "taxation_amount") : "");
            JsonArray goods = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("goods")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject g = new JsonObject();
                g.addProperty("goods_img", str(line, "goods_img"));
                g.addProperty("goods_name", str(line, "goods_name"));
                g.addProperty("props", str(line, "props"));
                g.addProperty("price", str(line, "price"));
                g.addProperty("quantity", str(line, "quantity"));
                goods.add(g);
            }
            item.add("order_goods_list", goods);
            page.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("data", page);
        data.addProperty("count", found.size());
        return data;
    }

    /** GET order/{id}.json: the order as the confirm and detail pages read it. */
    private JsonElement orderDetail(ShopServer.Call call) {
        String member = call.member();
        JsonObject order = order(member, call.id);
        JsonObject owner = memberById(state, member);
        int status = order.get("status").getAsInt();
        JsonObject info = new JsonObject();
        info.addProperty("id", str(order, "id"));
        info.addProperty("order_sn", str(order, "order_sn"));
        info.addProperty("status", String.valueOf(status));
        info.addProperty("expire_at", str(order, "expire_at"));
        info.addProperty("extend_days", str(order, "extend_days"));
        info.addProperty("overseas", overseas(order));
        info.addProperty("pay_type", str(order, "pay_type"));
        info.addProperty("created_time", str(order, "created_time"));
        info.addProperty("member_level", owner == null ? "1" : str(owner, "level"));
        info.addProperty("goods_amount", str(order, "goods_amount"));
        info.addProperty("taxation_amount", str(order, "taxation_amount"));
        info.addProperty("shipment_fee", str(order, "shipment_fee"));
        info.addProperty("card_amount", str(order, "card_amount"));
        // before payment: the balance this order could use; after: what it used
        info.addProperty("balance_amount", status <= 1 ? money(usableBalance(member, dec(order, "amount"))) : str(order, "balance_amount"));
        info.addProperty("amount", str(order, "amount"));
        info.addProperty("order_type", order.get("order_type").getAsInt());
        JsonObject address = new JsonObject();
        JsonObject snapshot = order.has("address") ? order.getAsJsonObject("address") : null;
        address.addProperty("id", snapshot == null ? "" : str(snapshot, "id"));
        address.addProperty("consignee", snapshot == null ? "" : str(snapshot, "consignee"));
        address.addProperty("mobile", snapshot == null ? "" : str(snapshot, "mobile"));
        address.addProperty("address", snapshot == null ? "" : str(snapshot, "province_name") + str(snapshot, "city_name")
                + str(snapshot, "district_name") + str(snapshot, "address"));
        address.addProperty("card_name", snapshot == null ? "" : str(snapshot, "card_name"));
        address.addProperty("card_number", snapshot == null ? "" : str(snapshot, "card_no"));
        info.add("address_info", address);
        JsonArray logistics = new JsonArray();
        for (String packageId : strings(order.get("package_ids"))) {
            for (JsonElement e : arr("packages")) {
                JsonObject pack = e.getAsJsonObject();
                if (!str(pack, "id").equals(packageId)) {
                    continue;
                }
                JsonArray traces = pack.getAsJsonArray("traces");
                JsonObject last = traces == null || traces.size() == 0 ? new JsonObject() : traces.get(0).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id", packageId);
                item.addProperty("content", str(last, "context"));
                item.addProperty("date", str(last, "time"));
                logistics.add(item);
            }
        }
        info.add("logistics", logistics);
        JsonArray ump = new JsonArray();
        addUmp(ump, "会员折扣", dec(order, "card_amount"));
        addUmp(ump, "优惠券", dec(order, "coupon_amount"));
        if (status >= 2) {
            addUmp(ump, "余额抵扣", dec(order, "balance_amount"));
        }
        info.add("ump_list", ump);
        JsonArray goods = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject refund = lineRefund(order, str(line, "id"));
            boolean refundable = status >= 2 && status <= 5;
            JsonObject g = new JsonObject();
            g.addProperty("id", str(line, "id"));
            g.addProperty("order_id", str(order, "id"));
            g.addProperty("goods_id", str(line, "goods_id"));
            g.addProperty("goods_img", str(line, "goods_img"));
            g.addProperty("goods_name", str(line, "goods_name"));
            g.addProperty("props", str(line, "props"));
            g.addProperty("price", str(line, "price"));
            g.addProperty("quantity", str(line, "quantity"));
            g.addProperty("taxation", money(lineTax(line)));
            g.addProperty("refund_type", refund != null ? 2 : refundable ? 1 : 0);
            g.addProperty("refund_btn", refund != null ? "退款详情" : refundable ? "申请退款" : "");
            g.addProperty("is_combo", 0);
            JsonArray refunds = new JsonArray();
            if (refund != null) {
                JsonObject ref = new JsonObject();
                ref.addProperty("id", str(refund, "id"));
                refunds.add(ref);
            }
            g.add("refund_data_list", refunds);
            goods.add(g);
        }
        info.add("order_goods_list", goods);
        return info;
    }

    private static void addUmp(JsonArray ump, String memo, BigDecimal amount) {
        if (amount.signum() > 0) {
            JsonObject row = new JsonObject();
            row.addProperty("memo", memo);
            row.addProperty("symbol", "-");
            row.addProperty("abs_amount", money(amount));
            ump.add(row);
        }
    }

    /** GET order_verify/{id}.json (add_id, coupon_id, user_balance ...): the amounts with these choices. */
    private JsonElement orderVerify(ShopServer.Call call) {
        String member = call.member();
        JsonObject order = order(member, call.id);
        String addId = call.param("add_id");
        if (!none(addId)) {
            address(member, addId);
        }
        JsonObject coupon = none(call.param("coupon_id")) ? null : usableCoupon(member, order, call.param("coupon_id"));
        JsonObject amounts = amounts(order, coupon);
        JsonObject data = new JsonObject();
        data.addProperty("shipment_fee", dec(amounts, "shipment_fee"));
        data.addProperty("discount_amount", dec(amounts, "card_amount"));
        data.addProperty("coupon_amount", dec(amounts, "coupon_amount"));
        data.addProperty("credit_amount", 0);
        data.addProperty("credit_ded_amount", 0);
        data.addProperty("taxation_amount", str(amounts, "taxation_amount"));
        data.addProperty("balance_amount", money(usableBalance(member, dec(amounts, "amount"))));
        return data;
    }

    /**
     * POST order_buy.json (form: order_id, addr_id, card_name, card_no, coupon_id, is_bmikece, pay_type):
     * fixes the choices; paid at once when the balance covers it (no data in the reply), else the
     * WeChat pay request and the order waits, unpaid.
     */
    private JsonElement orderBuy(ShopServer.Call call) {
        String member = call.member();
        JsonObject order = order(member, call.param("order_id"));
        int status = order.get("status").getAsInt();
        if (status > 1) {
            throw new ShopServer.ApiError("1", status <= 5 ? "订单已支付" : "订单已关闭");
        }
        String addrId = call.param("addr_id");
        if (!none(addrId)) {
            order.add("address", addressSnapshot(address(member, addrId), call.param("card_name"), call.param("card_no")));
        } else if (!none(call.param("card_name")) && order.has("address")) {
            order.getAsJsonObject("address").addProperty("card_name", call.param("card_name"));
            order.getAsJsonObject("address").addProperty("card_no", call.param("card_no"));
        }
        if (!order.has("address")) {
            throw new ShopServer.ApiError("1", "请添加收货地址");
        }
        if ("1".equals(overseas(order)) && str(order.getAsJsonObject("address"), "card_name").isEmpty()) {
            throw new ShopServer.ApiError("1", "请输入订购人身份信息");
        }
        if (status == 0) {
            // the confirm page's choices; the detail page's "pay now" sends none and keeps them
            releaseCoupon(order);
            JsonObject coupon = none(call.param("coupon_id")) ? null : usableCoupon(member, order, call.param("coupon_id"));
            if (coupon != null) {
                coupon.addProperty("status", 1);
                coupon.addProperty("order_id", str(order, "id"));
            }
            order.addProperty("coupon_id", coupon == null ? "" : str(coupon, "id"));
            order.addProperty("use_balance", "1".equals(call.param("is_bmikece")) ? 1 : 0);
            price(order, coupon);
            order.addProperty("status", 1);
        }
        BigDecimal amount = dec(order, "amount");
        BigDecimal balance = order.get("use_balance").getAsInt() == 1 ? usableBalance(member, amount) : BigDecimal.ZERO;
        if (amount.subtract(balance).signum() <= 0) {
            JsonObject owner = memberById(state, member);
            if (owner != null && balance.signum() > 0) {
                owner.addProperty("bmikece", money(dec(owner, "bmikece").subtract(balance)));
                // the balance log the recharge page lists (state "bmikece_logs", type 2 spending)
                JsonObject log = new JsonObject();
                log.addProperty("id", nextId(arr("bmikece_logs"), 1));
                log.addProperty("member_id", member);
                log.addProperty("order_id", str(order, "order_sn"));
                log.addProperty("bmikece", money(balance.negate()));
                log.addProperty("type", 2);
                log.addProperty("final_bmikece", str(owner, "bmikece"));
                log.addProperty("remark", "订单消费");
                log.addProperty("created_time", now());
                arr("bmikece_logs").add(log);
            }
            order.addProperty("balance_amount", money(balance));
            order.addProperty("status", 2);
            order.addProperty("paid_time", now());
            for (JsonElement e : order.getAsJsonArray("goods")) {
                takeStock(e.getAsJsonObject());
            }
            return ShopServer.error("0", "支付成功");
        }
        // the rest goes to WeChat, which the stand-in pay SDK never completes
        long timestamp = System.currentTimeMillis() / 1000;
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", "wx0000000000000000");
        pay.addProperty("partnerid", "1900000109");
        // The prepay id is built locally from the timestamp and the order id. WeChat Pay issues a
        // prepay id only through its own order API, so this value has never been registered with
        // WeChat.
        pay.addProperty("prepayid", "wx" + timestamp + str(order, "id"));
        pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("timestamp", String.valueOf(timestamp));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("sign", ShopServer.paySign(pay));
        pay.addProperty("order_id", str(order, "id"));
        pay.addProperty("amount", money(amount.subtract(balance)));
        return pay;
    }

    /** GET order_success/{id}.json: the paid order and the member's QR code. */
    private JsonElement orderSuccess(ShopServer.Call call) {
        String member = call.member();
        JsonObject order = order(member, call.id);
        JsonObject data = new JsonObject();
        data.addProperty("id", order.get("id").getAsInt());
        data.addProperty("order_sn", str(order, "order_sn"));
        data.addProperty("qr_code", "qrcode/member_" + member + ".png");
        return data;
    }

    /** POST order_cancel/{id}.json: the buyer cancels an unpaid order. */
    private JsonElement orderCancel(ShopServer.Call call) {
        JsonObject order = order(call.member(), call.id);
        if (order.get("status").getAsInt() > 1) {
            throw new ShopServer.ApiError("1", "订单不能取消");
        }
        releaseCoupon(order);
        order.addProperty("status", 7);
        return ShopServer.error("0", "订单已取消");
    }

    /** POST delivery/{id}.json: confirms receipt of a shipped order. */
    private JsonElement orderDelivery(ShopServer.Call call) {
        JsonObject order = order(call.member(), call.id);
        if (order.get("status").getAsInt() != 3) {
            throw new ShopServer.ApiError("1", "订单不是待收货状态");
        }
        order.addProperty("status", 4);
        order.addProperty("received_time", now());
        return ShopServer.error("0", "已确认收货");
    }

    /** POST extend_delivery/{id}.json: puts off the automatic receipt once, by 3 days. */
    private JsonElement orderExtend(ShopServer.Call call) {
        JsonObject order = order(call.member(), call.id);
        if (order.get("status").getAsInt() != 3) {
            throw new ShopServer.ApiError("1", "订单不是待收货状态");
        }
        if (!str(order, "extend_days").isEmpty()) {
            throw new ShopServer.ApiError("1", "已延长过收货时间");
        }
        order.addProperty("extend_days", "3");
        return ShopServer.error("0", "已延长收货3天");
    }

    /** GET sharecard/getcard.json: the member's share card image (CDN path). */
    private JsonElement poster(ShopServer.Call call) {
        String member = call.member();
        String goods = call.param("goods_id");
        return new JsonPrimitive(none(goods) ? "sharecard/member_" + member + ".png"
                : "sharecard/goods_" + goods + "_" + member + ".png");
    }

    /** GET package/{id}.json: a parcel of one of the member's orders, its goods and its traces (newest first). */
    private JsonElement packageInfo(ShopServer.Call call) {
        String member = call.member();
        for (JsonElement e : arr("packages")) {
            JsonObject pack = e.getAsJsonObject();
            if (str(pack, "id").equals(call.id) && ownsPackage(member, call.id)) {
                JsonObject data = new JsonObject();
                data.addProperty("logis_logo", str(pack, "logis_logo"));
                data.addProperty("logis_name", str(pack, "logis_name"));
                data.addProperty("logis_no", str(pack, "logis_no"));
                data.add("goods", pack.get("goods"));
                JsonArray steps = new JsonArray();
                for (JsonElement t : pack.getAsJsonArray("traces")) {
                    JsonObject step = new JsonObject();
                    step.addProperty("context", str(t.getAsJsonObject(), "context"));
                    step.addProperty("time", str(t.getAsJsonObject(), "time"));
                    steps.add(step);
                }
                data.add("package", steps);
                return data;
            }
        }
        throw new ShopServer.ApiError("1", "包裹不存在");
    }

    private boolean ownsPackage(String member, String packageId) {
        for (JsonObject order : orders(member)) {
            if (strings(order.get("package_ids")).contains(packageId)) {
                return true;
            }
        }
        return false;
    }

    /** The member's orders, oldest first; unpaid ones past their time are closed here. */
    private List<JsonObject> orders(String member) {
        List<JsonObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonElement e : arr("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (!member.equals(str(order, "member_id"))) {
                continue;
            }
            if (order.get("status").getAsInt() <= 1 && parse(str(order, "expire_at")) < now) {
                releaseCoupon(order);
                order.addProperty("status", 6);
            }
            list.add(order);
        }
        return list;
    }

    private JsonObject order(String member, String id) {
        for (JsonObject order : orders(member)) {
            if (str(order, "id").equals(id)) {
                return order;
            }
        }
        throw new ShopServer.ApiError("1", "订单不存在");
    }

    /** Works out and stores the order's amounts with this coupon (member_coupons record or null). */
    private void price(JsonObject order, JsonObject coupon) {
        JsonObject amounts = amounts(order, coupon);
        for (Map.Entry<String, JsonElement> e : amounts.entrySet()) {
            order.add(e.getKey(), e.getValue());
        }
        order.addProperty("balance_amount", "0.00");
    }

    private JsonObject amounts(JsonObject order, JsonObject coupon) {
        boolean vip = vip(str(order, "member_id"));
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal card = BigDecimal.ZERO;
        BigDecimal tax = BigDecimal.ZERO;
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            goods = goods.add(lineAmount(line));
            if (vip) {
                card = card.add(dec(line, "member_discount").multiply(BigDecimal.valueOf(line.get("quantity").getAsInt())));
            }
            tax = tax.add(lineTax(line));
        }
        BigDecimal couponAmount = coupon == null ? BigDecimal.ZERO : couponAmount(order, coupon, vip);
        JsonObject shipping = state.getAsJsonObject("shipping");
        BigDecimal ship = goods.subtract(card).compareTo(dec(shipping, "free_over")) >= 0 ? BigDecimal.ZERO : dec(shipping, "fee");
        BigDecimal amount = goods.subtract(card).subtract(couponAmount).add(ship).add(tax).max(BigDecimal.ZERO);
        JsonObject result = new JsonObject();
        result.addProperty("goods_amount", money(goods));
        result.addProperty("card_amount", money(card));
        result.addProperty("coupon_amount", money(couponAmount));
        result.addProperty("taxation_amount", money(tax));
        result.addProperty("shipment_fee", money(ship));
        result.addProperty("amount", money(amount));
        return result;
    }

    private static BigDecimal lineAmount(JsonObject line) {
        return dec(line, "price").multiply(BigDecimal.valueOf(line.get("quantity").getAsInt()));
    }

    private static BigDecimal lineTax(JsonObject line) {
        return lineAmount(line).multiply(dec(line, "tax_rate")).setScale(2, RoundingMode.HALF_UP);
    }

    private String overseas(JsonObject order) {
        for (JsonElement e : order.getAsJsonArray("goods")) {
            if ("1".equals(str(e.getAsJsonObject(), "is_cross"))) {
                return "1";
            }
        }
        return "0";
    }

    private static String statusStr(int status) {
        switch (status) {
            case 0:
            case 1: return "待付款";
            case 2: return "待发货";
            case 3: return "待收货";
            case 4: return "待评价";
            case 5: return "已完成";
            case 7: return "已取消";
            default: return "已关闭";
        }
    }

    private BigDecimal usableBalance(String member, BigDecimal amount) {
        JsonObject owner = memberById(state, member);
        return owner == null ? BigDecimal.ZERO : dec(owner, "bmikece").max(BigDecimal.ZERO).min(amount);
    }

    private void takeStock(JsonObject line) {
        JsonObject goods = goods(state, str(line, "goods_id"));
        JsonObject spec = spec(goods, str(line, "spec_id"));
        int quantity = line.get("quantity").getAsInt();
        goods.addProperty("stock", Math.max(0, goods.get("stock").getAsInt() - quantity));
        goods.addProperty("sales", goods.get("sales").getAsInt() + quantity);
        if (spec != null) {
            spec.addProperty("stock", Math.max(0, spec.get("stock").getAsInt() - quantity));
        }
    }

    // ------------------------------------------------------------------ coupons

    /** GET coupon/order_usable_list.json (order_id): the member's coupons this order can use, best first. */
    private JsonElement couponsForOrder(ShopServer.Call call) {
        String member = call.member();
        JsonObject order = order(member, call.param("order_id"));
        boolean vip = vip(member);
        List<JsonObject> usable = usableCoupons(member, order);
        usable.sort((a, b) -> couponAmount(order, b, vip).compareTo(couponAmount(order, a, vip)));
        JsonArray data = new JsonArray();
        for (JsonObject mine : usable) {
            JsonObject def = couponDef(str(mine, "coupon_id"));
            JsonObject item = new JsonObject();
            item.addProperty("id", mine.get("id").getAsInt());
            item.addProperty("coupon_id", def.get("id").getAsInt());
            item.addProperty("card_name", str(def, "name"));
            item.addProperty("content_type", def.get("content_type").getAsInt());
            item.addProperty("content_type_str", def.get("content_type").getAsInt() == 2 ? "折扣券" : "现金券");
            item.addProperty("content_val_str", str(def, "name"));
            item.addProperty("coupon_val", str(def, "coupon_val"));
            item.addProperty("discount_amount", money(couponAmount(order, mine, vip)));
            item.addProperty("status", 0);
            item.addProperty("start_time", str(def, "dt_validity_begin"));
            item.addProperty("end_time", str(def, "dt_validity_end"));
            data.add(item);
        }
        JsonObject reply = ShopServer.envelope(data);
        reply.addProperty("count", data.size());
        return reply;
    }

    /** GET coupon/formember.json (status 0 usable / 1 used or expired; page, pagesize). */
    private JsonElement couponsForMember(ShopServer.Call call) {
        String member = call.member();
        List<JsonObject> valid = new ArrayList<>();
        List<JsonObject> invalid = new ArrayList<>();
        for (JsonElement e : arr("member_coupons")) {
            JsonObject mine = e.getAsJsonObject();
            if (member.equals(str(mine, "member_id"))) {
                (couponValid(mine) ? valid : invalid).add(0, mine);
            }
        }
        List<JsonObject> list = "1".equals(call.param("status")) ? invalid : valid;
        JsonArray data = new JsonArray();
        for (JsonObject mine : page(list, call)) {
            JsonObject def = couponDef(str(mine, "coupon_id"));
            JsonObject item = new JsonObject();
            item.addProperty("id", mine.get("id").getAsInt());
            item.addProperty("coupon_id", def.get("id").getAsInt());
            item.addProperty("name", str(def, "name"));
            // the list shows 0 as a cash coupon and 1 as a discount with its minimum spend
            item.addProperty("is_condition", def.get("content_type").getAsInt() == 2 ? 1 : 0);
            item.addProperty("coupon_val", str(def, "coupon_val"));
            item.addProperty("condition_val", str(def, "condition_val"));
            item.addProperty("start_time", str(def, "dt_validity_begin").split(" ")[0]);
            item.addProperty("end_time", str(def, "dt_validity_end").split(" ")[0]);
            item.addProperty("is_overtime", couponValid(mine) ? 0 : 1);
            data.add(item);
        }
        JsonObject reply = ShopServer.envelope(data);
        reply.addProperty("count", list.size());
        reply.addProperty("valid", valid.size());
        reply.addProperty("invalid", invalid.size());
        return reply;
    }

    /** POST coupon/give.json (form coupon_id): the member claims a coupon. */
    private JsonElement couponGive(ShopServer.Call call) {
        String member = call.member();
        JsonObject def = couponDef(call.param("coupon_id"));
        long now = System.currentTimeMillis();
        if (parse(str(def, "dt_validity_end")) < now) {
            throw new ShopServer.ApiError("1", "优惠券已过期");
        }
        if (def.get("send_num").getAsInt() >= def.get("coupon_sum").getAsInt()) {
            throw new ShopServer.ApiError("1", "优惠券已领完");
        }
        List<String> levels = strings(def.get("level"));
        JsonObject owner = memberById(state, member);
        if (!levels.isEmpty() && (owner == null || !levels.contains(str(owner, "level")))) {
            throw new ShopServer.ApiError("1", "您的会员等级不能领取该优惠券");
        }
        int limit = def.get("get_num").getAsInt();
        int had = 0;
        for (JsonElement e : arr("member_coupons")) {
            JsonObject mine = e.getAsJsonObject();
            if (member.equals(str(mine, "member_id")) && str(mine, "coupon_id").equals(str(def, "id"))) {
                had++;
            }
        }
        if (limit > 0 && had >= limit) {
            throw new ShopServer.ApiError("1", "已达领取上限");
        }
        JsonObject mine = new JsonObject();
        int id = nextId(arr("member_coupons"), 1);
        mine.addProperty("id", id);
        mine.addProperty("member_id", member);
        mine.addProperty("coupon_id", def.get("id").getAsInt());
        mine.addProperty("code", "C" + str(def, "id") + String.format(Locale.ROOT, "%06d", id));
        mine.addProperty("status", 0);
        mine.addProperty("order_id", "");
        mine.addProperty("created_time", now());
        arr("member_coupons").add(mine);
        def.addProperty("send_num", def.get("send_num").getAsInt() + 1);
        JsonObject data = new JsonObject();
        data.addProperty("code", str(mine, "code"));
        data.addProperty("coupon_code_id", id);
        data.addProperty("is_upper", limit > 0 && had + 1 >= limit ? 1 : 0);
        JsonObject reply = ShopServer.error("0", "领取成功");
        reply.add("data", data);
        return reply;
    }

    private List<JsonObject> usableCoupons(String member, JsonObject order) {
        boolean vip = vip(member);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("member_coupons")) {
            JsonObject mine = e.getAsJsonObject();
            if (member.equals(str(mine, "member_id")) && couponValid(mine) && couponAmount(order, mine, vip).signum() > 0) {
                list.add(mine);
            }
        }
        return list;
    }

    private JsonObject usableCoupon(String member, JsonObject order, String id) {
        for (JsonObject mine : usableCoupons(member, order)) {
            if (str(mine, "id").equals(id)) {
                return mine;
            }
        }
        // the order's own coupon stays usable while the order waits for its payment
        for (JsonElement e : arr("member_coupons")) {
            JsonObject mine = e.getAsJsonObject();
            if (str(mine, "id").equals(id) && member.equals(str(mine, "member_id")) && str(mine, "order_id").equals(str(order, "id"))) {
                return mine;
            }
        }
        throw new ShopServer.ApiError("1", "优惠券不可用");
    }

    private boolean couponValid(JsonObject mine) {
        JsonObject def = couponDef(str(mine, "coupon_id"));
        long now = System.currentTimeMillis();
        return mine.get("status").getAsInt() == 0 && parse(str(def, "dt_validity_begin")) <= now && parse(str(def, "dt_validity_end")) >= now;
    }

    /** What the coupon takes off this order: 0 when its goods or minimum spend don't fit. */
    private BigDecimal couponAmount(JsonObject order, JsonObject mine, boolean vip) {
        JsonObject def = couponDef(str(mine, "coupon_id"));
        List<String> range = strings(def.get("goods_ids"));
        BigDecimal base = BigDecimal.ZERO;
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            if (range.isEmpty() || range.contains(str(line, "goods_id"))) {
                base = base.add(lineAmount(line));
                if (vip) {
                    base = base.subtract(dec(line, "member_discount").multiply(BigDecimal.valueOf(line.get("quantity").getAsInt())));
                }
            }
        }
        if (base.signum() <= 0 || ("1".equals(str(def, "is_condition")) && base.compareTo(dec(def, "condition_val")) < 0)) {
            return BigDecimal.ZERO;
        }
        if (def.get("content_type").getAsInt() == 2) {
            BigDecimal off = BigDecimal.TEN.subtract(dec(def, "coupon_val")).divide(BigDecimal.TEN, 4, RoundingMode.HALF_UP);
            return base.multiply(off).setScale(2, RoundingMode.HALF_UP);
        }
        return dec(def, "coupon_val").min(base);
    }

    private void releaseCoupon(JsonObject order) {
        for (JsonElement e : arr("member_coupons")) {
            JsonObject mine = e.getAsJsonObject();
            if (str(mine, "id").equals(str(order, "coupon_id")) && str(mine, "order_id").equals(str(order, "id"))) {
                mine.addProperty("status", 0);
                mine.addProperty("order_id", "");
            }
        }
    }

    private JsonObject couponDef(String id) {
        for (JsonElement e : arr("coupons")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ShopServer.ApiError("1", "优惠券不存在");
    }

    // ------------------------------------------------------------------ addresses

    /** GET addr.json: the member's addresses, the default first. */
    private JsonElement addressList(ShopServer.Call call) {
        String member = call.member();
        JsonArray data = new JsonArray();
        for (JsonObject address : addresses(member)) {
            if ("1".equals(str(address, "is_default"))) {
                data.add(address);
            }
        }
        for (JsonObject address : addresses(member)) {
            if (!"1".equals(str(address, "is_default"))) {
                data.add(address);
            }
        }
        return data;
    }

    /** POST addr.json: adds an address; the data is its id. */
    private JsonElement addressAdd(ShopServer.Call call) {
        String member = call.member();
        JsonObject address = new JsonObject();
        int id = nextId(arr("addresses"), 1);
        address.addProperty("id", String.valueOf(id));
        address.addProperty("member_id", member);
        fillAddress(address, call);
        boolean first = addresses(member).isEmpty();
        arr("addresses").add(address);
        if (first || "1".equals(call.param("is_default"))) {
            makeDefault(member, address);
        } else {
            address.addProperty("is_default", "0");
        }
        JsonObject reply = ShopServer.error("0", "保存成功");
        reply.addProperty("data", String.valueOf(id));
        return reply;
    }

    private JsonElement addressOne(ShopServer.Call call) {
        return address(call.member(), call.id);
    }

    /** PUT addr/{id}.json: changes an address. */
    private JsonElement addressEdit(ShopServer.Call call) {
        String member = call.member();
        JsonObject address = address(member, call.id);
        fillAddress(address, call);
        if ("1".equals(call.param("is_default"))) {
            makeDefault(member, address);
        }
        return ShopServer.error("0", "修改成功");
    }

    /** DELETE addr/{id}.json: removes an address; the next one becomes the default. */
    private JsonElement addressDelete(ShopServer.Call call) {
        String member = call.member();
        JsonObject address = address(member, call.id);
        arr("addresses").remove(address);
        List<JsonObject> left = addresses(member);
        if ("1".equals(str(address, "is_default")) && !left.isEmpty()) {
            makeDefault(member, left.get(0));
        }
        return ShopServer.error("0", "删除成功");
    }

    /** PUT addrdefault/{id}.json. */
    private JsonElement addressDefault(ShopServer.Call call) {
        String member = call.member();
        makeDefault(member, address(member, call.id));
        return ShopServer.error("0", "设置成功");
    }

    private void fillAddress(JsonObject address, ShopServer.Call call) {
        String mobile = call.param("mobile");
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
            throw new ShopServer.ApiError("1", "请输入正确的手机号码");
        }
        address.addProperty("consignee", nz(call.param("consignee")));
        address.addProperty("mobile", mobile.trim());
        address.addProperty("province_name", nz(call.param("province")));
        address.addProperty("city_name", nz(call.param("city")));
        address.addProperty("district_name", nz(call.param("district")));
        address.addProperty("address", nz(call.param("address")));
        address.addProperty("zipcode", nz(call.param("zipcode")));
        address.addProperty("card_name", nz(call.param("card_name")));
        address.addProperty("card_no", nz(call.param("card_no")));
    }

    private void makeDefault(String member, JsonObject chosen) {
        for (JsonObject address : addresses(member)) {
            address.addProperty("is_default", address == chosen ? "1" : "0");
        }
    }

    private List<JsonObject> addresses(String member) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("addresses")) {
            if (member.equals(str(e.getAsJsonObject(), "member_id"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject address(String member, String id) {
        for (JsonObject address : addresses(member)) {
            if (str(address, "id").equals(id)) {
                return address;
            }
        }
        throw new ShopServer.ApiError("1", "收货地址不存在");
    }

    private JsonObject defaultAddress(String member) {
        for (JsonObject address : addresses(member)) {
            if ("1".equals(str(address, "is_default"))) {
                return address;
            }
        }
        return null;
    }

    private static JsonObject addressSnapshot(JsonObject address, String cardName, String cardNo) {
        JsonObject copy = address.deepCopy();
        if (!none(cardName)) {
            copy.addProperty("card_name", cardName);
            copy.addProperty("card_no", nz(cardNo));
        }
        return copy;
    }

    private static final Pattern MOBILE = Pattern.compile("(?<!\\d)1\\d{10}(?!\\d)");
    private static final Pattern REGION = Pattern.compile(
            "^(.+?(?:省|自治区|特别行政区|市))(.+?(?:自治州|地区|盟|市))?(.+?(?:区|县|旗|市))?(.*)$");
    private static final Pattern LABEL = Pattern.compile(
            "(收货人|收件人|联系人|姓名|手机号码|手机号|手机|电话|联系电话|所在地区|详细地址|地址)[:：]?");

    /**
     * POST address/parse.json (address): splits pasted text such as "张三 13800000000 广东省 深圳市
     * 南山区 科技园1号" into name, mobile, province, city, district (area) and detail.
     */
    private JsonElement addressParse(ShopServer.Call call) {
        String text = LABEL.matcher(nz(call.param("address"))).replaceAll(" ").trim();
        String compact = text.replace("-", "").replace("+86", " ");
        Matcher m = MOBILE.matcher(compact);
        if (!m.find()) {
            throw new ShopServer.ApiError("1", "未识别到手机号码");
        }
        String mobile = m.group();
        String before = compact.substring(0, m.start()).trim();
        String after = compact.substring(m.end()).trim();
        List<String> parts = new ArrayList<>();
        for (String p : (before + " | " + after).split("[\\s,，;；]+")) {
            if (!p.isEmpty()) {
                parts.add(p);
            }
        }
        int bar = parts.indexOf("|");
        // the name is the short piece next to the mobile: just before it, else just after it
        String name = "";
        if (bar > 0 && parts.get(bar - 1).length() <= 6 && !REGION.matcher(parts.get(bar - 1)).matches()) {
            name = parts.remove(bar - 1);
        } else if (bar + 1 < parts.size() && parts.get(bar + 1).length() <= 6) {
            name = parts.remove(bar + 1);
        }
        parts.remove("|");
        String province = "";
        String city = "";
        String area = "";
        String detail;
        if (parts.size() >= 4 && parts.get(0).matches(".+(省|自治区|特别行政区|市)")) {
            province = parts.get(0);
            city = parts.get(1);
            area = parts.get(2);
            detail = String.join("", parts.subList(3, parts.size()));
        } else {
            Matcher r = REGION.matcher(String.join("", parts));
            if (r.matches()) {
                province = r.group(1);
                city = nz(r.group(2));
                area = nz(r.group(3));
                detail = nz(r.group(4));
            } else {
                detail = String.join("", parts);
            }
        }
        // a city-level municipality names itself as its city: 北京市 朝阳区 ...
        if (province.matches("(北京|上海|天津|重庆)市") && (city.isEmpty() || city.endsWith("区") || city.endsWith("县"))) {
            if (!city.isEmpty() && area.isEmpty()) {
                area = city;
            } else if (!city.isEmpty()) {
                detail = area + detail;
                area = city;
            }
            city = province;
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.addProperty("mobile", mobile);
        data.addProperty("province", province);
        data.addProperty("city", city);
        data.addProperty("area", area);
        data.addProperty("detail", detail);
        return data;
    }

    // ------------------------------------------------------------------ refunds

    /** GET refund/get.json (order_id, order_goods_id, quantity): the refund form for one order line. */
    private JsonElement refundGet(ShopServer.Call call) {
        String member = call.member();
        JsonObject order = order(member, call.param("order_id"));
        JsonObject line = refundableLine(order, call.param("order_goods_id"));
        int max = line.get("quantity").getAsInt();
        int quantity = Math.max(1, Math.min(max, call.intParam("quantity", max)));
        JsonObject data = new JsonObject();
        data.addProperty("goods_img", str(line, "goods_img"));
        data.addProperty("goods_name", str(line, "goods_name"));
        data.addProperty("goods_props", str(line, "props"));
        data.addProperty("goods_price", str(line, "price"));
        data.addProperty("goods_quantity", max);
        data.addProperty("pay_price", money(linePaid(order, line)));
        data.add("way", state.get("refund_ways"));
        data.add("reason", state.get("refund_reasons"));
        data.addProperty("refund_quantity", quantity);
        JsonObject refund = refundAmounts(order, line, quantity);
        for (Map.Entry<String, JsonElement> e : refund.entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
        data.addProperty("is_cross", Integer.parseInt(overseas(order)));
        data.addProperty("order_no", str(order, "order_sn"));
        data.addProperty("pay_type", order.get("pay_type").getAsInt());
        data.addProperty("order_time", str(order, "created_time"));
        return data;
    }

    /** POST refund/submit.json: opens a refund of an order line; the data holds refund_id. */
    private JsonElement refundSubmit(ShopServer.Call call) {
        String member = call.member();
        JsonObject order = order(member, call.param("order_id"));
        JsonObject line = refundableLine(order, call.param("order_goods_id"));
        JsonObject last = lineRefund(order, str(line, "id"));
        if (last != null && !refused(last)) {
            throw new ShopServer.ApiError("1", "该商品已在退款中");
        }
        int max = line.get("quantity").getAsInt();
        int quantity = call.intParam("quantity", 0);
        if (quantity < 1 || quantity > max) {
            throw new ShopServer.ApiError("1", "退款数量不能大于" + max);
        }
        String way = optionName("refund_ways", call.param("way"));
        String reason = optionName("refund_reasons", call.param("reason"));
        JsonObject amounts = refundAmounts(order, line, quantity);
        JsonObject refund = new JsonObject();
        int id = nextId(arr("refunds"), 1);
        String now = now();
        refund.addProperty("id", id);
        refund.addProperty("member_id", member);
        refund.addProperty("order_id", order.get("id").getAsInt());
        refund.addProperty("order_goods_id", line.get("id").getAsInt());
        refund.addProperty("status", 10);
        refund.addProperty("way", way);
        refund.addProperty("reason", reason);
        refund.addProperty("quantity", quantity);
        refund.addProperty("price", money(BigDecimal.valueOf(amounts.get("refund_price").getAsDouble())));
        refund.addProperty("taxation", str(amounts, "taxation"));
        refund.addProperty("bmikece", money(BigDecimal.valueOf(amounts.get("bmikece").getAsDouble())));
        refund.addProperty("describe", nz(call.param("describe")));
        refund.add("images", call.body.has("image") ? call.body.get("image") : new JsonArray());
        refund.addProperty("created_time", now);
        JsonArray detail = new JsonArray();
        detail.add(nameValue("退款方式", way));
        detail.add(nameValue("退款原因", reason));
        detail.add(nameValue("退款金额", "¥" + str(refund, "price")));
        detail.add(nameValue("退款数量", String.valueOf(quantity)));
        detail.add(nameValue("退款说明", str(refund, "describe")));
        if (refund.getAsJsonArray("images").size() > 0) {
            JsonObject images = new JsonObject();
            images.addProperty("name", "凭证图片");
            images.add("value", refund.getAsJsonArray("images"));
            detail.add(images);
        }
        JsonObject record = new JsonObject();
        record.addProperty("who", "");
        record.addProperty("who_type", 1);
        record.addProperty("time", now);
        record.addProperty("title", "发起了退款申请，等待商家处理");
        record.add("detaill", detail);
        JsonArray records = new JsonArray();
        records.add(record);
        refund.add("records", records);
        arr("refunds").add(refund);
        JsonObject reply = ShopServer.error("0", "退款申请已提交");
        JsonObject data = new JsonObject();
        data.addProperty("refund_id", String.valueOf(id));
        reply.add("data", data);
        return reply;
    }

    /** GET refund/info.json (id): the refund's state. */
    private JsonElement refundInfo(ShopServer.Call call) {
        JsonObject refund = refund(call.member(), call.param("id"));
        int status = refund.get("status").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("refund_id", refund.get("id").getAsInt());
        data.addProperty("order_id", refund.get("order_id").getAsInt());
        data.addProperty("order_goods_id", refund.get("order_goods_id").getAsInt());
        data.addProperty("status", status);
        data.addProperty("status_msg", status == 10 ? "等待商家处理" : refused(refund) ? "商家拒绝退款" : "退款完成");
        data.addProperty("status_time", str(refund, "created_time"));
        data.addProperty("status_test", status == 10 ? "您已成功发起退款申请，请耐心等待商家处理。" : "");
        data.addProperty("way", str(refund, "way"));
        data.addProperty("reason", str(refund, "reason"));
        data.addProperty("quantity", refund.get("quantity").getAsInt());
        data.addProperty("price", str(refund, "price"));
        data.addProperty("freight_price", "0.00");
        data.addProperty("bmikece", str(refund, "bmikece"));
        data.addProperty("integral", 0);
        data.addProperty("describe", str(refund, "describe"));
        JsonObject order = order(str(refund, "member_id"), str(refund, "order_id"));
        data.addProperty("is_cross", Integer.parseInt(overseas(order)));
        data.addProperty("taxation", str(refund, "taxation"));
        data.addProperty("if_again_refund", refused(refund) ? 1 : 0);
        return data;
    }

    /** GET refund/details.json (id): the goods and the negotiation records. */
    private JsonElement refundDetails(ShopServer.Call call) {
        JsonObject refund = refund(call.member(), call.param("id"));
        JsonObject order = order(str(refund, "member_id"), str(refund, "order_id"));
        JsonObject line = orderLine(order, str(refund, "order_goods_id"));
        JsonObject data = new JsonObject();
        data.addProperty("goods_name", str(line, "goods_name"));
        data.addProperty("goods_img", str(line, "goods_img"));
        data.addProperty("goods_props", str(line, "props"));
        data.addProperty("goods_quantity", str(line, "quantity"));
        data.addProperty("goods_price", str(line, "price"));
        data.addProperty("pay_price", money(linePaid(order, line)));
        data.addProperty("order_no", str(order, "order_sn"));
        data.addProperty("refund_time", str(refund, "created_time"));
        data.add("record", refund.getAsJsonArray("records"));
        return data;
    }

    private JsonObject refundableLine(JsonObject order, String orderGoodsId) {
        int status = order.get("status").getAsInt();
        if (status < 2 || status > 5) {
            throw new ShopServer.ApiError("1", "订单不能退款");
        }
        return orderLine(order, orderGoodsId);
    }

    private static JsonObject orderLine(JsonObject order, String orderGoodsId) {
        for (JsonElement e : order.getAsJsonArray("goods")) {
            if (str(e.getAsJsonObject(), "id").equals(orderGoodsId)) {
                return e.getAsJsonObject();
            }
        }
        throw new ShopServer.ApiError("1", "订单商品不存在");
    }

    /** What the line cost the buyer: its share of the order's goods after discounts, plus its tax. */
    private BigDecimal linePaid(JsonObject order, JsonObject line) {
        BigDecimal goods = dec(order, "goods_amount");
        BigDecimal net = goods.subtract(dec(order, "card_amount")).subtract(dec(order, "coupon_amount")).max(BigDecimal.ZERO);
        BigDecimal share = goods.signum() == 0 ? BigDecimal.ZERO
                : lineAmount(line).multiply(net).divide(goods, 2, RoundingMode.HALF_UP);
        return share.add(lineTax(line));
    }

    private JsonObject refundAmounts(JsonObject order, JsonObject line, int quantity) {
        BigDecimal part = BigDecimal.valueOf(quantity).divide(BigDecimal.valueOf(line.get("quantity").getAsInt()), 6, RoundingMode.HALF_UP);
        BigDecimal tax = lineTax(line).multiply(part).setScale(2, RoundingMode.HALF_UP);
        BigDecimal price = linePaid(order, line).multiply(part).setScale(2, RoundingMode.HALF_UP).subtract(tax);
        BigDecimal amount = dec(order, "amount");
        BigDecimal fromBalance = amount.signum() == 0 ? BigDecimal.ZERO
                : price.add(tax).multiply(dec(order, "balance_amount")).divide(amount, 2, RoundingMode.HALF_UP);
        JsonObject result = new JsonObject();
        result.addProperty("refund_price", price.doubleValue());
        result.addProperty("taxation", money(tax));
        result.addProperty("freight_price", 0.0);
        result.addProperty("shipment_fee_bmikece", 0.0);
        result.addProperty("bmikece", fromBalance.doubleValue());
        return result;
    }

    private List<JsonObject> refundsOf(JsonObject order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("refunds")) {
            if (str(e.getAsJsonObject(), "order_id").equals(str(order, "id"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The line's latest refund, if any. */
    private JsonObject lineRefund(JsonObject order, String orderGoodsId) {
        JsonObject found = null;
        for (JsonObject refund : refundsOf(order)) {
            if (str(refund, "order_goods_id").equals(orderGoodsId)) {
                found = refund;
            }
        }
        return found;
    }

    /** A refused refund (21, 41, 42) may be asked for again. */
    private static boolean refused(JsonObject refund) {
        int status = refund.get("status").getAsInt();
        return status == 21 || status == 41 || status == 42;
    }

    private JsonObject refund(String member, String id) {
        for (JsonElement e : arr("refunds")) {
            JsonObject refund = e.getAsJsonObject();
            if (str(refund, "id").equals(id) && member.equals(str(refund, "member_id"))) {
                return refund;
            }
        }
        throw new ShopServer.ApiError("1", "退款不存在");
    }

    private String optionName(String list, String id) {
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        throw new ShopServer.ApiError("1", "请选择" + ("refund_ways".equals(list) ? "退款方式" : "退款原因"));
    }

    private static JsonObject nameValue(String name, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("value", value);
        return row;
    }

    // ------------------------------------------------------------------ comments

    /** GET comment/{orderId}.json: the order's goods, each with its comment id once commented. */
    private JsonElement commentList(ShopServer.Call call) {
        String member = call.member();
        JsonObject order = order(member, call.id);
        JsonArray goods = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject comment = commentOf(order, str(line, "id"));
            JsonObject g = new JsonObject();
            g.addProperty("id", str(line, "id"));
            g.addProperty("cid", comment == null ? "" : str(comment, "id"));
            g.addProperty("goods_img", str(line, "goods_img"));
            g.addProperty("goods_name", str(line, "goods_name"));
            goods.add(g);
        }
        JsonObject data = new JsonObject();
        data.add("goods", goods);
        return data;
    }

    /** POST comment/{orderId}.json {data:[{id, stars, content, imgages[]}]}: comments order lines. */
    private JsonElement commentSubmit(ShopServer.Call call) {
        String member = call.member();
        JsonObject order = order(member, call.id);
        int status = order.get("status").getAsInt();
        if (status != 4 && status != 5) {
            throw new ShopServer.ApiError("1", "确认收货后才能评价");
        }
        JsonArray items = call.body.has("data") ? call.body.getAsJsonArray("data") : new JsonArray();
        if (items.size() == 0) {
            throw new ShopServer.ApiError("1", "说说您的心得");
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject line = orderLine(order, str(item, "id"));
            if (commentOf(order, str(line, "id")) != null) {
                throw new ShopServer.ApiError("1", "该商品已评价");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextId(arr("comments"), 1));
            comment.addProperty("member_id", member);
            comment.addProperty("order_id", order.get("id").getAsInt());
            comment.addProperty("order_goods_id", line.get("id").getAsInt());
            comment.addProperty("goods_id", Integer.parseInt(str(line, "goods_id")));
            comment.addProperty("score", Math.max(1, Math.min(5, item.has("stars") ? item.get("stars").getAsInt() : 5)));
            comment.addProperty("content", str(item, "content"));
            comment.add("images", item.has("imgages") ? item.get("imgages") : new JsonArray());
            comment.addProperty("reply", "");
            comment.addProperty("created_time", now());
            arr("comments").add(comment);
        }
        boolean all = true;
        for (JsonElement e : order.getAsJsonArray("goods")) {
            all &= commentOf(order, str(e.getAsJsonObject(), "id")) != null;
        }
        if (all) {
            order.addProperty("status", 5);
        }
        return ShopServer.error("0", "评价成功");
    }

    /** GET comment/info/{cid}.json: one of the member's comments. */
    private JsonElement commentInfo(ShopServer.Call call) {
        String member = call.member();
        for (JsonElement e : arr("comments")) {
            JsonObject comment = e.getAsJsonObject();
            if (str(comment, "id").equals(call.id) && member.equals(str(comment, "member_id"))) {
                JsonObject order = order(member, str(comment, "order_id"));
                JsonObject line = orderLine(order, str(comment, "order_goods_id"));
                JsonObject g = new JsonObject();
                g.addProperty("goods_img", str(line, "goods_img"));
                g.addProperty("goods_name", str(line, "goods_name"));
                JsonArray goods = new JsonArray();
                goods.add(g);
                JsonObject data = new JsonObject();
                data.addProperty("score", comment.get("score").getAsFloat());
                data.addProperty("content", str(comment, "content"));
                data.add("images", comment.get("images"));
                data.add("goods", goods);
                return data;
            }
        }
        throw new ShopServer.ApiError("1", "评价不存在");
    }

    /** GET goods/comments/{goodsId}.json (page, pagesize): the comments on the goods, newest first. */
    private JsonElement goodsComments(ShopServer.Call call) {
        goods(state, call.id);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("comments")) {
            JsonObject comment = e.getAsJsonObject();
            if (!str(comment, "goods_id").equals(call.id)) {
                continue;
            }
            JsonObject author = memberById(state, str(comment, "member_id"));
            JsonArray images = comment.getAsJsonArray("images");
            JsonObject item = new JsonObject();
            // comments from before this server's members carry their own name and avatar
            item.addProperty("member_avatar", comment.has("member_avatar") || author == null ? str(comment, "member_avatar") : str(author, "avatar"));
            item.addProperty("nickname", comment.has("nickname") || author == null ? str(comment, "nickname") : str(author, "nickname"));
            item.addProperty("score", comment.get("score").getAsFloat());
            item.addProperty("content", str(comment, "content"));
            item.addProperty("reply", str(comment, "reply"));
            item.addProperty("created_time", str(comment, "created_time"));
            item.addProperty("has_img", images.size() > 0 ? "1" : "0");
            item.add("img_list", images);
            list.add(item);
        }
        list.sort((x, y) -> str(y, "created_time").compareTo(str(x, "created_time")));
        JsonArray data = new JsonArray();
        page(list, call.intParam("page", 1), call.intParam("pagesize", list.size())).forEach(data::add);
        return data;
    }

    private JsonObject commentOf(JsonObject order, String orderGoodsId) {
        for (JsonElement e : arr("comments")) {
            JsonObject comment = e.getAsJsonObject();
            if (str(comment, "order_id").equals(str(order, "id")) && str(comment, "order_goods_id").equals(orderGoodsId)) {
                return comment;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private JsonArray arr(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The goods' spec by id; null for goods without specs. */
    private static JsonObject spec(JsonObject goods, String specId) {
        JsonArray specs = goods.has("specs") ? goods.getAsJsonArray("specs") : new JsonArray();
        if (specs.size() == 0) {
            return null;
        }
        for (JsonElement e : specs) {
            if (str(e.getAsJsonObject(), "id").equals(specId)) {
                return e.getAsJsonObject();
            }
        }
        if (specs.size() == 1 && none(specId)) {
            return specs.get(0).getAsJsonObject();
        }
        throw new ShopServer.ApiError("1", "请选择商品规格");
    }

    private static int stock(JsonObject goods, JsonObject spec) {
        return (spec != null ? spec : goods).get("stock").getAsInt();
    }

    private static BigDecimal unitPrice(JsonObject goods, JsonObject spec) {
        return spec != null && spec.has("price") ? dec(spec, "price") : dec(goods, "price");
    }

    /** The warehouse's combined tax as a fraction (warehouses keep it in percent). */
    private BigDecimal taxRate(JsonObject goods) {
        JsonObject warehouse = warehouse(str(goods, "warehouse_id"));
        return warehouse == null ? BigDecimal.ZERO : dec(warehouse, "tax_rate").divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);
    }

    private boolean cross(JsonObject goods) {
        JsonObject warehouse = warehouse(str(goods, "warehouse_id"));
        return warehouse != null && "1".equals(str(warehouse, "is_cross"));
    }

    private String warehouseName(String id) {
        JsonObject warehouse = warehouse(id);
        return warehouse == null ? "" : str(warehouse, "name");
    }

    private JsonObject warehouse(String id) {
        for (JsonElement e : arr("warehouses")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** VIP members (is_vip, or level 2 and up) pay the member price, as the catalog shows it. */
    private boolean vip(String member) {
        JsonObject owner = memberById(state, member);
        return owner != null && ("1".equals(str(owner, "is_vip")) || dec(owner, "level").compareTo(BigDecimal.valueOf(2)) >= 0);
    }

    private static int nextId(JsonArray array, int first) {
        int max = first - 1;
        for (JsonElement e : array) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    private static List<String> strings(JsonElement element) {
        List<String> list = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private static BigDecimal dec(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    /** An id param that means "none": absent, empty, "-1", "0" or the text "null". */
    private static boolean none(String id) {
        return id == null || id.isEmpty() || "-1".equals(id) || "0".equals(id) || "null".equals(id);
    }

    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
