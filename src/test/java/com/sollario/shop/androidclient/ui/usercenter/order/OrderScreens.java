package com.sollario.shop.androidclient.ui.usercenter.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollario.shop.androidclient.ui.usercenter.MemberScreens;
import com.sollario.shop.androidclient.views.Evaluation.EvaluationChoiceImageView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the shopping tests: the server's records, dialogs, photos. */
public abstract class OrderScreens extends MemberScreens {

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

    /** The member's records in a state list. */
    protected static List<JsonObject> rows(String list, String memberId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray(list)) {
            if (memberId.equals(e.getAsJsonObject().get("member_id").getAsString())) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The first shown view below root that matches. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Predicate<View> match) {
        if (!root.isShown()) {
            return null;
        }
        if (match.test(root)) {
            return (V) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return (V) found;
            }
        }
        return null;
    }

    /** Waits for the shown dialog that holds this view. */
    protected static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && (found[0] = d).findViewById(viewId) != null));
        return found[0];
    }

    /** Answers the shown question (CustomDialog) with its positive button. */
    protected static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Adds a photo through the image picker; it is compressed and uploaded before it shows. */
    protected static void addPhoto(Activity screen, EvaluationChoiceImageView photos) throws IOException {
        int before = photos.getNeedSubmitImages().size();
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        File jpg = File.createTempFile("photo", ".jpg");
        Files.write(jpg.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        waitFor(() -> photos.getNeedSubmitImages().size() == before + 1);
    }
}
