package com.sollario.shop.androidclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.network.GsonUtil;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;
import com.sollario.shop.androidclient.views.Evaluation.EvaluationChoiceImageView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the tests under Robolectric against one stand-in shop server for the whole run, with the steps
 * they share: a signed-in member, the server's records, the screen's texts and views, dialogs, the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static ShopServer server;
    private static boolean cdnPicturesServed;
    private static int seededGoods;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = ShopServer.start();
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), for up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps while the server has no route for "METHOD /path", so the app's request fails. */
    protected static void unreachable(String method, String path, Runnable steps) {
        ShopServer.Route route = server.route(method, path);
        server.route(method, path, null);
        try {
            steps.run();
        } finally {
            server.route(method, path, route);
        }
    }

    /** Signs a seed member in as the login screen leaves it: member id and user JSON in the prefs. */
    protected static void signIn(String memberId) {
        SignInBean.saveMemberId(memberId);
        SignInBean.saveUserInfo(GsonUtil.parse("{\"errcode\":0,\"data\":{\"member_id\":\"" + memberId
                + "\",\"token\":\"token-" + memberId + "\",\"invite_code\":\"IV" + memberId + "\"}}", SignInBean.class));
    }

    /** The server's record of the member whose field has this value. */
    protected static JsonObject member(String field, String value) {
        for (JsonElement e : server.state.getAsJsonArray("members")) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no member with " + field + " " + value);
    }

    /** The member's records in a state list ("cart", "orders"...). */
    protected static List<JsonObject> rows(String list, String memberId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray(list)) {
            if (memberId.equals(e.getAsJsonObject().get("member_id").getAsString())) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The last record of a state list. */
    protected static JsonObject lastRecord(String list) {
        JsonArray records = server.state.getAsJsonArray(list);
        return records.get(records.size() - 1).getAsJsonObject();
    }

    /** The path of the last uploaded file, or "" before any upload. */
    protected static String lastUpload() {
        return server.state.getAsJsonArray("uploads").size() == 0 ? "" : lastRecord("uploads").get("path").getAsString();
    }

    /** The texts of the shown text views, joined by "|". */
    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the view's shown text views, joined by "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Waits until the screen shows the text. */
    protected static void waitForText(Activity activity, String text) {
        try {
            waitFor(() -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(activity));
        }
    }

    /** Waits until the screen's page (a fragment of the class, argument key = value) shows the text. */
    protected static View waitForPage(FragmentActivity activity, Class<? extends Fragment> type, String key,
                                      String value, String text) {
        View[] page = new View[1];
        waitFor(() -> (page[0] = page(activity, type, key, value)) != null && texts(page[0]).contains(text));
        return page[0];
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type, String key, String value) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && value.equals(f.getArguments().getString(key)) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The screen's first fragment of the class, or null. */
    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The first shown view below root that matches, or null. */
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

    /** The shown TextView below view that has this text, or null. */
    protected static TextView shownText(View view, String text) {
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** All views of the type below view, shown or not, added to found. */
    protected static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** Types the text into the EditText of the activity or dialog. */
    protected static void type(Object in, int id, String text) {
        ((EditText) viewIn(in, id)).setText(text);
    }

    /** The text of the TextView of the activity, dialog or view. */
    protected static String text(Object in, int id) {
        return ((TextView) viewIn(in, id)).getText().toString();
    }

    private static View viewIn(Object in, int id) {
        return in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof View ? ((View) in).findViewById(id) : ((Dialog) in).findViewById(id);
    }

    /** Waits for a shown dialog that holds this view; the last shown of them. */
    protected static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                found[0] = d.isShowing() && d.findViewById(viewId) != null ? d : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the SKU dialog by the view; the dialog picks the first spec; confirms. */
    protected static void chooseAndConfirm(View opener) {
        opener.performClick();
        Dialog sku = dialogWith(R.id.skuCountTV);
        waitFor(() -> "1".contentEquals(((TextView) sku.findViewById(R.id.skuCountTV)).getText()));
        sku.findViewById(R.id.skuConfirmButton).performClick();
    }

    /** Answers the shown question (CustomDialog) with its positive button. */
    protected static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The intent a link (type, id, name) of the home modules opens, as CommonTypeUtil builds it. */
    protected static Intent link(int type, String id, String name) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonTypeUtil.skipActivity(from, type, id, name);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the activity the screen starts next. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the view and waits for the class name of the activity the screen starts. */
    protected static String startedByClicking(Activity activity, View view) {
        view.performClick();
        return nextStarted(activity).getComponent().getClassName();
    }

    /** A small PNG as the image picker hands it back. */
    protected static Uri pickedImage(Activity activity) throws IOException {
        File image = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(image);
    }

    /** Adds a photo through the image picker; it is compressed and uploaded before it shows. */
    protected static void addPhoto(Activity screen, EvaluationChoiceImageView photos) throws IOException {
        int before = photos.getNeedSubmitImages().size();
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_OK, new Intent().setData(pickedImage(screen)));
        waitFor(() -> photos.getNeedSubmitImages().size() == before + 1);
    }

    /** The CDN can't be reached here: until the test ends Glide gets a small drawn picture for every address. */
    protected static void serveCdnPictures() {
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().prepend(GlideUrl.class, InputStream.class, new PictureCdn());
        cdnPicturesServed = true;
    }

    /** Adds goods named "Tea sampler 1".. (copies of the seed's green tea, same price) until the test ends. */
    protected static void addTeaSamplers(int count) {
        JsonArray goods = server.state.getAsJsonArray("goods");
        seededGoods = goods.size();
        for (int i = 1; i <= count; i++) {
            JsonObject copy = goods.get(2).getAsJsonObject().deepCopy();
            copy.addProperty("id", 900 + i);
            copy.addProperty("goods_name", "Tea sampler " + i);
            goods.add(copy);
        }
    }

    @After
    public void removeTeaSamplers() {
        JsonArray goods = server.state.getAsJsonArray("goods");
        while (seededGoods > 0 && goods.size() > seededGoods) {
            goods.remove(seededGoods);
        }
    }

    /** Drags the scroll view up past its end, as a finger does, which asks for the next page. */
    protected static void scrollToBottom(View scroll) {
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 350; y > -20000; y -= 2000) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
    }

    /** Lets the replies this test asked for land now, not on the next test's screens. */
    @After
    public void drainReplies() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = server.inFlight() == 0 ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    @After
    public void stopServingCdnPictures() {
        if (cdnPicturesServed) {
            Glide.tearDown();
            cdnPicturesServed = false;
        }
    }

    /** Glide's loader of every picture address: it draws one. */
    private static class PictureCdn implements ModelLoaderFactory<GlideUrl, InputStream>, ModelLoader<GlideUrl, InputStream>,
            DataFetcher<InputStream> {

        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
            return this;
        }

        public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
            return new LoadData<>(url, this);
        }

        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            callback.onDataReady(new ByteArrayInputStream(png.toByteArray()));
        }

        public boolean handles(GlideUrl url) {
            return true;
        }

        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }

        public void teardown() {
        }

        public void cleanup() {
        }

        public void cancel() {
        }
    }

    /** Image captcha dialog: waits for the image, types the server's code, waits for the SMS. */
    protected static void answerCaptcha(String mobile) {
        Dialog captcha = dialogWith(R.id.codeEditText);
        waitFor(() -> captcha.isShowing() && ((ImageView) captcha.findViewById(R.id.imageCodeIV)).getDrawable() != null);
        type(captcha, R.id.codeEditText, server.state.getAsJsonObject("captchas").get(mobile).getAsString());
        captcha.findViewById(R.id.okButton).performClick();
        waitFor(() -> server.smsCodes.containsKey(mobile) && !captcha.isShowing());
    }
}
