package com.sollario.shop.androidclient.ui.usercenter.order;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollario.shop.androidclient.ServerTestBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shared steps of the shopping tests: shoppers and their orders on the server. */
public abstract class OrderScreens extends ServerTestBase {

    /** Adds a record to a server state list ("cart", "addresses"...), given as JSON. */
    protected static void add(String list, String json) {
        server.state.getAsJsonArray(list).add(new JsonParser().parse(json));
    }

    /**
     * Signs in a member of these tests only (other tests use the seeded ones), made on first use:
     * level 3 (member prices), balance 3000, a default address in Beijing.
     */
    protected static void shopper(String memberId) {
        if (rows("members", memberId).isEmpty()) {
            add("members", "{member_id:'" + memberId + "',mobile:'1392000" + memberId + "',nickname:'Shopper',avatar:'',gender:1,level:3,is_vip:1,"
                    + "balance:'0.00',bmikece:'3000.00',token:'token-" + memberId + "',invite_code:'SD" + memberId + "',is_virtual:0}");
            add("addresses", "{id:'9" + memberId + "',member_id:'" + memberId + "',consignee:'周明',mobile:'13800000003',province_name:'北京市',"
                    + "city_name:'北京市',district_name:'朝阳区',address:'建国路88号',is_default:'1',card_name:'',card_no:''}");
        }
        signIn(memberId);
    }

    /** A new order of the member: a copy of a seeded order (goods, amounts) in the given status, to the default address. */
    protected static String newOrder(String memberId, String seedOrderId, int status) {
        JsonObject order = order(seedOrderId).deepCopy();
        int id = 1;
        for (JsonElement e : server.state.getAsJsonArray("orders")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        order.addProperty("id", id);
        order.addProperty("order_sn", "T" + id);
        order.addProperty("member_id", memberId);
        order.addProperty("status", status);
        order.addProperty("expire_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 1800000)));
        rows("addresses", memberId).stream().filter(a -> "1".equals(a.get("is_default").getAsString())).forEach(a -> order.add("address", a.deepCopy()));
        server.state.getAsJsonArray("orders").add(order);
        return String.valueOf(id);
    }

    protected static JsonObject order(String id) {
        for (JsonElement e : server.state.getAsJsonArray("orders")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + id);
    }

    protected static int status(String orderId) {
        return order(orderId).get("status").getAsInt();
    }

    /** The intent that opens an order's screens. */
    protected static Intent orderIntent(String orderId) {
        return new Intent().putExtra("orderId", orderId).putExtra("orderSN", "T" + orderId);
    }
}
