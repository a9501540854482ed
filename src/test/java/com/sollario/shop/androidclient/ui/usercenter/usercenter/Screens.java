package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.app.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.google.gson.*;
import com.sollario.shop.androidclient.ServerTestBase;

import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.util.*;

/** Shared steps of the account tests: the server's members, dialogs, views, a picked image. */
public final class Screens extends ServerTestBase {

    public static JsonObject member(String field, String value) {
        for (JsonElement e : server.state.getAsJsonArray("members")) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no member with " + field + " " + value);
    }

    /** The last shown dialog holding a view with this id. */
    public static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d.findViewById(id) != null ? d : found;
        }
        return found;
    }

    public static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    public static void type(Object in, int id, String text) {
        ((EditText) find(in, id)).setText(text);
    }

    public static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    private static View find(Object in, int id) {
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
    }

    /** A small PNG as the image picker hands it back. */
    public static Uri pickedImage(Activity activity) throws IOException {
        File image = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(image);
    }

    public static String lastUpload() {
        JsonArray uploads = server.state.getAsJsonArray("uploads");
        return uploads.size() == 0 ? "" : uploads.get(uploads.size() - 1).getAsJsonObject().get("path").getAsString();
    }

    /** Image captcha dialog: waits for the image, types the server's code, waits for the SMS. */
    public static void answerCaptcha(String mobile) {
        Dialog captcha = dialogWith(com.sollario.shop.androidclient.R.id.codeEditText);
        waitFor(() -> captcha.isShowing() && ((ImageView) captcha.findViewById(com.sollario.shop.androidclient.R.id.imageCodeIV)).getDrawable() != null);
        type(captcha, com.sollario.shop.androidclient.R.id.codeEditText, server.state.getAsJsonObject("captchas").get(mobile).getAsString());
        captcha.findViewById(com.sollario.shop.androidclient.R.id.okButton).performClick();
        waitFor(() -> server.smsCodes.containsKey(mobile) && !captcha.isShowing());
    }
}
