/*
 * Answers the app's login, profile, help-text, version and member-level requests from the server's
 * shared JSON state, with every route registered in register. No SMS is sent: both the image code
 * and the SMS code are printed to standard output, and login and editMobile accept the printed SMS
 * code.
 */
package shopserver;

import static shopserver.CatalogRoutes.unreadCount;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import shopserver.ShopServer.ApiError;
import shopserver.ShopServer.Call;

/** The stand-in shop server's account endpoints. */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(ShopServer server) {
        JsonObject state = server.state;
        // login and registration
        server.route("GET", "/weapp/captcha.json", call -> captcha(state, call));
        server.route("POST", "/weapp/send_message.json", call -> sendMessage(server, call));
        server.route("POST", "/weapp/member/login.json", call -> login(server, call));
        server.route("POST", "/weapp/member/perfectinfo.json", call -> registerMember(state, call));
        server.route("GET", "/weapp/member/get_token.json", call -> token(state, call));
        server.route("POST", "/weapp/weixin/pushid.json", call -> pushId(state, call));
        // profile
        server.route("GET", "/weapp/memberinfo.json", call -> memberInfo(state, call));
        server.route("GET", "/weapp/usercenter.json", call -> userCenter(state, call));
        server.route("POST", "/weapp/member/set_member_info.json", call -> setMemberInfo(state, call));
        server.route("POST", "/weapp/member/edit_mobile.json", call -> editMobile(server, call));
        server.route("POST", "/weapp/attachment/qiniu.json", call -> upload(state, call));
        server.route("GET", "/weapp/region.json", call -> state.get("regions"));
        // rule and agreement texts
        for (String name : new String[]{"agreement", "join", "standard", "remittance", "cooperation",
                "platform", "privacy"}) {
            server.route("GET", "/weapp/merchant/info/" + name + ".json", call -> ruleText(state, name));
        }
        // help
        server.route("GET", "/weapp/merchant/helpList.json", call -> helpList(state, call));
        server.route("GET", "/weapp/merchant/helpInfo/", call -> helpInfo(state, call));
        server.route("POST", "/weapp/merchant/postAdive.json", call -> postAdvise(state, call));
        // version and member levels
        server.route("GET", "/weapp/version/upgrade.json", call -> version(state));
        server.route("GET", "/weapp/levelcenter.json", call -> levelCenter(state, call));
        server.route("GET", "/weapp/rightscenter.json", call -> rightsCenter(state, call));
    }

    // ---- login ----

    /** An image captcha for the mobile: a PNG data URI; the code is kept in state "captchas". */
    private static JsonElement captcha(JsonObject state, Call call) {
        String mobile = required(call, "mobile", "请输入手机号");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(ThreadLocalRandom.current().nextInt(10));
        }
        state.getAsJsonObject("captchas").addProperty(mobile, code.toString());
        System.out.println("Captcha for " + mobile + ": " + code);
        JsonObject reply = ShopServer.envelope(new JsonPrimitive(
                "data:image/png;base64," + Base64.getEncoder().encodeToString(captchaPng(code.toString()))));
        reply.addProperty("is_new_member", findMember(state, "mobile", mobile) == null ? 1 : 0);
        return reply;
    }

    /** Checks the image code, then "sends" a 6-digit SMS code (printed, and kept in smsCodes). */
    private static JsonElement sendMessage(ShopServer server, Call call) {
        String mobile = required(call, "mobile", "请输入手机号");
        JsonObject captchas = server.state.getAsJsonObject("captchas");
        JsonElement expected = captchas.get(mobile);
        if (expected == null || !expected.getAsString().equalsIgnoreCase(String.valueOf(call.param("captcha")).trim())) {
            throw new ApiError("1", "图片验证码错误");
        }
        captchas.remove(mobile);
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        server.smsCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return ShopServer.error("0", "验证码已发送");
    }

    /** "0" with member_id and token for a known mobile; "10010" with a new member_id to register. */
    private static JsonElement login(ShopServer server, Call call) {
        String mobile = required(call, "mobile", "请输入手机号");
        checkSms(server, mobile, call.param("sms_str"));
        JsonObject state = server.state;
        JsonObject member = findMember(state, "mobile", mobile);
        if (member != null) {
            return ShopServer.envelope(signIn(member, 0));
        }
        // A new mobile gets an id now; perfectinfo turns it into a member.
        JsonObject pending = null;
        for (JsonElement e : state.getAsJsonArray("pending_members")) {
            if (mobile.equals(str(e.getAsJsonObject(), "mobile"))) {
                pending = e.getAsJsonObject();
            }
        }
        if (pending == null) {
            pending = new JsonObject();
            pending.addProperty("member_id", nextMemberId(state));
            pending.addProperty("mobile", mobile);
            state.getAsJsonArray("pending_members").add(pending);
        }
        JsonObject data = new JsonObject();
        data.addProperty("member_id", str(pending, "member_id"));
        JsonObject reply = ShopServer.error("10010", "新用户请完善信息");
        reply.add("data", data);
        return reply;
    }

    /** Creates the member a "10010" login named, under the member whose invite code is given. */
    private static JsonElement registerMember(JsonObject state, Call call) {
        String memberId = call.param("member_id");
        JsonObject pending = null;
        JsonArray pendings = state.getAsJsonArray("pending_members");
        for (JsonElement e : pendings) {
            if (String.valueOf(memberId).equals(str(e.getAsJsonObject(), "member_id"))) {
                pending = e.getAsJsonObject();
            }
        }
        if (pending == null) {
            throw new ApiError("1", "请先验证手机号");
        }
        String name = call.param("name") != null ? call.param("name") : call.param("nick_name");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError("1", "请输入姓名");
        }
        JsonObject inviter = findMember(state, "invite_code", String.valueOf(call.param("invite_code")).trim().toUpperCase());
        if (inviter == null) {
            throw new ApiError("1", "邀请码不存在");
        }
        String now = now();
        JsonObject member = new JsonObject();
        member.addProperty("member_id", memberId);
        member.addProperty("mobile", str(pending, "mobile"));
        member.addProperty("nickname", name.trim());
        member.addProperty("avatar", "");
        member.addProperty("gender", 0);
        member.addProperty("level", 1);
        member.addProperty("is_vip", 0);
        member.addProperty("balance", "0.00");
        member.addProperty("bmikece", "0.00");
        member.addProperty("return_balance", "0.00");
        member.addProperty("token", "token-" + memberId);
        member.addProperty("invite_code", String.format("IV%04d", Integer.parseInt(memberId) % 10000));
        member.addProperty("parent_id", str(inviter, "member_id"));
        member.addProperty("is_virtual", 0);
        member.addProperty("country", "");
        member.addProperty("province", "");
        member.addProperty("city", "");
        member.addProperty("consume_amount", "0.00");
        member.addProperty("return_bmikece", "0.00");
        member.addProperty("push_id", "");
        member.addProperty("created_time", now);
        member.addProperty("upgrade_time", now);
        state.getAsJsonArray("members").add(member);
        pendings.remove(pending);
        JsonObject reply = ShopServer.error("0", "注册成功");
        reply.add("data", signIn(member, 1));
        return reply;
    }

    /** The member data of a sign-in: gift status 1 is the new member's gift, 0 none. */
    private static JsonObject signIn(JsonObject member, int giftStatus) {
        JsonObject data = new JsonObject();
        data.addProperty("member_id", str(member, "member_id"));
        data.addProperty("token", str(member, "token"));
        data.addProperty("invite_code", str(member, "invite_code"));
        JsonObject gift = new JsonObject();
        gift.addProperty("amount", giftStatus == 1 ? "50.00" : "0.00");
        gift.addProperty("status", giftStatus);
        data.add("gift", gift);
        return data;
    }

    private static JsonElement token(JsonObject state, Call call) {
        JsonObject member = memberById(state, call.param("member_id"));
        if (member == null) {
            throw new ApiError("1", "会员不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("member_id", str(member, "member_id"));
        data.addProperty("token", str(member, "token"));
        return data;
    }

    /** Keeps the push client id on the signed-in member (a guest's is not kept). */
    private static JsonElement pushId(JsonObject state, Call call) {
        JsonObject member = memberById(state, call.memberId);
        if (member != null) {
            member.addProperty("push_id", String.valueOf(call.param("pushId")));
        }
        return null;
    }

    private static void checkSms(ShopServer server, String mobile, String code) {
        String expected = server.smsCodes.get(mobile);
        if (expected == null || !expected.equals(code == null ? null : code.trim())) {
            throw new ApiError("1", "短信验证码错误");
        }
        server.smsCodes.remove(mobile);
    }

    private static String nextMemberId(JsonObject state) {
        int max = 1000;
        for (String key : new String[]{"members", "pending_members"}) {
            for (JsonElement e : state.getAsJsonArray(key)) {
                max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "member_id")));
            }
        }
        return String.valueOf(max + 1);
    }

    // ---- profile ----

    private static JsonElement memberInfo(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        JsonObject data = new JsonObject();
        data.addProperty("account", str(member, "member_id"));
        data.addProperty("name", str(member, "nickname"));
        data.addProperty("avatar", str(member, "avatar"));
        data.addProperty("mobile", str(member, "mobile"));
        data.addProperty("gender", str(member, "gender"));
        data.addProperty("country", str(member, "country"));
        data.addProperty("province", str(member, "province"));
        data.addProperty("city", str(member, "city"));
        data.addProperty("invite_code", str(member, "invite_code"));
        data.addProperty("level", member.get("level").getAsInt());
        data.addProperty("is_virtual", member.get("is_virtual").getAsInt());
        data.addProperty("message", unreadCount(state, str(member, "member_id")));
        return data;
    }

    /** The "my" page: profile, level, coupons and the member's orders counted by status 1..5. */
    private static JsonElement userCenter(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        String id = str(member, "member_id");
        JsonObject data = new JsonObject();
        data.addProperty("is_virtual", member.get("is_virtual").getAsInt());
        data.addProperty("account", id);
        data.addProperty("name", str(member, "nickname"));
        data.addProperty("avatar", str(member, "avatar"));
        data.addProperty("gender", str(member, "gender"));
        data.addProperty("level", str(member, "level"));
        data.addProperty("level_name", levelName(state, member));
        int coupons = 0;
        for (JsonObject coupon : ownedBy(state, "member_coupons", id)) {
            coupons += "0".equals(str(coupon, "status")) ? 1 : 0;
        }
        data.addProperty("coupon_count", String.valueOf(coupons));
        // the order list's tabs: 1 to pay (0 created, 1 submitted, not yet expired), 2 to ship,
        // 3 to receive, 4 to comment, 5 after-sale (orders with a refund)
        int[] counts = new int[6];
        String now = now();
        for (JsonObject order : ownedBy(state, "orders", id)) {
            int status = order.get("status").getAsInt();
            if (status <= 1 && str(order, "expire_at").compareTo(now) > 0) {
                counts[1]++;
            } else if (status >= 2 && status <= 4) {
                counts[status]++;
            }
            for (JsonElement refund : state.has("refunds") ? state.getAsJsonArray("refunds") : new JsonArray()) {
                if (str(refund.getAsJsonObject(), "order_id").equals(str(order, "id"))) {
                    counts[5]++;
                    break;
                }
            }
        }
        JsonObject orderCount = new JsonObject();
        for (int status = 1; status <= 5; status++) {
            orderCount.addProperty(String.valueOf(status), counts[status]);
        }
        data.add("order_count", orderCount);
        return data;
    }

    /** Avatar, gender, region or name; empty values leave the field as it is. */
    private static JsonElement setMemberInfo(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        String[][] fields = {{"avatar", "avatar"}, {"gender", "gender"}, {"country", "country"},
                {"province", "province"}, {"city", "city"}, {"name", "nickname"}};
        for (String[] f : fields) {
            String value = call.param(f[0]);
            if (value != null && !value.trim().isEmpty()) {
                if ("gender".equals(f[0])) {
                    member.addProperty("gender", Integer.parseInt(value.trim()));
                } else {
                    member.addProperty(f[1], value.trim());
                }
            }
        }
        return ShopServer.error("0", "保存成功");
    }

    /** A new mobile, proved by the SMS code sent to it. */
    private static JsonElement editMobile(ShopServer server, Call call) {
        JsonObject member = member(server.state, call);
        String mobile = required(call, "mobile", "请输入手机号");
        JsonObject owner = findMember(server.state, "mobile", mobile);
        if (owner != null && owner != member) {
            throw new ApiError("1", "该手机号已绑定其他账号");
        }
        checkSms(server, mobile, call.param("sms_str"));
        member.addProperty("mobile", mobile);
        return ShopServer.error("0", "修改成功");
    }

    /** Multipart image upload: only a record is kept; the answer is the CDN-relative path. */
    private static JsonElement upload(JsonObject state, Call call) {
        JsonArray uploads = state.getAsJsonArray("uploads");
        String path = "upload/" + (uploads.size() + 1) + ".jpg";
        JsonObject record = new JsonObject();
        record.addProperty("path", path);
        record.addProperty("member_id", call.memberId);
        record.addProperty("created_time", now());
        uploads.add(record);
        JsonObject data = new JsonObject();
        data.addProperty("path", path);
        return data;
    }

    // ---- texts and help ----

    private static JsonElement ruleText(JsonObject state, String name) {
        JsonObject data = new JsonObject();
        String text = str(state.getAsJsonObject("rule_texts"), name);
        data.addProperty("value", text);
        // ApplyCashActivity reads the remittance text as "content"
        data.addProperty("content", text);
        return data;
    }

    private static JsonElement helpList(JsonObject state, Call call) {
        JsonArray all = state.getAsJsonArray("help_items");
        JsonArray page = new JsonArray();
        for (JsonObject item : page(all, call)) {
            JsonObject row = item.deepCopy();
            row.addProperty("content", stripTags(str(item, "content")));
            page.add(row);
        }
        JsonObject reply = ShopServer.envelope(page);
        reply.addProperty("count", all.size());
        return reply;
    }

    private static JsonElement helpInfo(JsonObject state, Call call) {
        for (JsonElement e : state.getAsJsonArray("help_items")) {
            if (str(e.getAsJsonObject(), "id").equals(call.id)) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        throw new ApiError("1", "该问题不存在");
    }

    /** A complaint or advice: text and uploaded image paths. */
    private static JsonElement postAdvise(JsonObject state, Call call) {
        String content = required(call, "content", "请输入内容");
        JsonObject advise = new JsonObject();
        advise.addProperty("member_id", call.memberId);
        advise.addProperty("content", content);
        JsonElement images = call.body.get("images");
        advise.add("images", images != null && images.isJsonArray() ? images : new JsonArray());
        advise.addProperty("created_time", now());
        state.getAsJsonArray("advises").add(advise);
        return ShopServer.error("0", "提交成功，感谢您的反馈");
    }

    // ---- version and levels ----

    /** The "version" record in VersionBean's shape. */
    private static JsonElement version(JsonObject state) {
        JsonObject v = state.getAsJsonObject("version");
        JsonObject android = new JsonObject();
        android.addProperty("version", str(v, "android_version"));
        android.add("is_force", v.get("is_force"));
        android.addProperty("message", str(v, "message"));
        android.addProperty("desc", str(v, "desc"));
        android.addProperty("download", str(v, "download_url"));
        JsonObject weapp = new JsonObject();
        weapp.addProperty("location", str(v, "weapp_location"));
        weapp.addProperty("appid", str(v, "weapp_appid"));
        JsonObject data = new JsonObject();
        data.add("android", android);
        data.add("weapp", weapp);
        return data;
    }

    /** The level centre: header, spending, recharge and the referral counts of the member's team. */
    private static JsonElement levelCenter(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        JsonObject rules = state.getAsJsonObject("level_rules");
        String id = str(member, "member_id");
        int team = 0;
        int valid = 0;
        int month = 0;
        String thisMonth = LocalDate.now().toString().substring(0, 7);
        for (JsonObject m : team(state, id)) {
            team++;
            if (money(m, "consume_amount").signum() > 0) {
                valid++;
            }
            if (str(m, "created_time").startsWith(thisMonth)) {
                month++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("account", id);
        data.addProperty("name", str(member, "nickname"));
        data.addProperty("avatar", str(member, "avatar"));
        data.addProperty("level", member.get("level").getAsInt());
        data.addProperty("level_name", levelName(state, member));
        data.add("upgrade_discount", rules.get("upgrade_discount"));
        data.addProperty("recommend_number", team);
        data.addProperty("recommend_valid_number", valid);
        data.addProperty("is_buy_vip", member.get("level").getAsInt() >= 2 ? 1 : 0);
        data.addProperty("total_amount", consumed(state, member));
        data.addProperty("bmikece", money(member, "bmikece"));
        data.add("month_task", rules.get("month_task"));
        data.addProperty("month_number", month);
        data.add("season_star", rules.get("season_star"));
        data.add("kefu_mobile", rules.get("kefu_mobile"));
        return data;
    }

    /** The rights centre: the member's level, the conditions of the next level and the page's modules. */
    private static JsonElement rightsCenter(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        JsonObject rules = state.getAsJsonObject("level_rules");
        String id = str(member, "member_id");
        LocalDate today = LocalDate.now();
        int quarter = (today.getMonthValue() - 1) / 3;
        LocalDate quarterStart = LocalDate.of(today.getYear(), quarter * 3 + 1, 1);
        LocalDate quarterEnd = quarterStart.plusMonths(3).minusDays(1);
        String from = quarterStart.toString();
        int valid = 0;
        int vips = 0;
        int svips = 0;
        int quarterSvips = 0;
        int quarterTops = 0;
        int joinedVips = 0;
        int joinedSvips = 0;
        for (JsonObject m : team(state, id)) {
            int level = m.get("level").getAsInt();
            boolean thisQuarter = str(m, "upgrade_time").compareTo(from) >= 0;
            valid += money(m, "consume_amount").signum() > 0 ? 1 : 0;
            vips += level >= 2 ? 1 : 0;
            svips += level >= 3 ? 1 : 0;
            quarterSvips += level == 3 && thisQuarter ? 1 : 0;
            quarterTops += level == 4 && thisQuarter ? 1 : 0;
            joinedVips += level == 2 && thisQuarter ? 1 : 0;
            joinedSvips += level == 3 && thisQuarter ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", str(member, "nickname"));
        data.addProperty("avatar", str(member, "avatar"));
        data.addProperty("level", member.get("level").getAsInt());
        data.addProperty("level_name", levelName(state, member));
        data.addProperty("is_virtual", member.get("is_virtual").getAsInt());
        data.add("vip_condition_invite", rules.get("vip_condition_invite"));
        data.addProperty("have_vip_condition_invite", valid);
        data.add("vip_condition_amount", rules.get("vip_condition_amount"));
        data.addProperty("have_vip_condition_amount", consumed(state, member));
        data.add("svip_condition_gift", rules.get("svip_condition_gift"));
        data.addProperty("have_svip_condition_gift", vips);
        data.add("top_condition_svip_gift", rules.get("top_condition_svip_gift"));
        data.addProperty("have_top_condition_svip_gift", svips);
        data.addProperty("season", String.valueOf(quarter + 1));
        data.addProperty("season_time", from + " - " + quarterEnd);
        data.addProperty("quarter_start_time", from);
        data.addProperty("quarter_end_time", quarterEnd.toString());
        data.add("quarter_svip_invite", rules.get("quarter_svip_invite"));
        data.addProperty("have_quarter_svip_invite", quarterSvips);
        data.add("quarter_top_invite", rules.get("quarter_top_invite"));
        data.addProperty("have_quarter_top_invite", quarterTops);
        data.addProperty("join_start_time", from);
        data.addProperty("join_end_time", quarterEnd.toString());
        data.add("join_vip_number", rules.get("join_vip_number"));
        data.addProperty("have_join_vip_number", joinedVips);
        data.add("join_svip_number", rules.get("join_svip_number"));
        data.addProperty("have_join_svip_number", joinedSvips);
        data.add("rights_view_seting", state.get("rights_view"));
        return data;
    }

    // ---- helpers shared with the other routes ----

    /** The signed-in member's record; a guest or a member no longer known gets errcode 10001. */
    static JsonObject member(JsonObject state, Call call) {
        JsonObject member = memberById(state, call.member());
        if (member == null) {
            throw new ApiError("10001", "请先登录");
        }
        return member;
    }

    /** The member with this id, or null (also for a null id). */
    static JsonObject memberById(JsonObject state, String memberId) {
        return findMember(state, "member_id", memberId);
    }

    static JsonObject findMember(JsonObject state, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : state.getAsJsonArray("members")) {
            if (value.equalsIgnoreCase(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The members the given member invited. */
    static List<JsonObject> team(JsonObject state, String memberId) {
        return ownedBy(state, "members", memberId, "parent_id");
    }

    /** The records of state[key] whose member_id is the member's; none when the key is absent. */
    static List<JsonObject> ownedBy(JsonObject state, String key, String memberId) {
        return ownedBy(state, key, memberId, "member_id");
    }

    private static List<JsonObject> ownedBy(JsonObject state, String key, String memberId, String field) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray array = state.has(key) && state.get(key).isJsonArray() ? state.getAsJsonArray(key) : new JsonArray();
        for (JsonElement e : array) {
            if (e.isJsonObject() && memberId.equals(str(e.getAsJsonObject(), field))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static String levelName(JsonObject state, JsonObject member) {
        return str(state.getAsJsonObject("level_names"), str(member, "level"));
    }

    /** Spending before this server's data, plus the member's paid orders (status 2..5). */
    private static BigDecimal consumed(JsonObject state, JsonObject member) {
        BigDecimal total = money(member, "consume_amount");
        for (JsonObject order : ownedBy(state, "orders", str(member, "member_id"))) {
            int status = order.get("status").getAsInt();
            if (status >= 2 && status <= 5) {
                total = total.add(money(order, "amount"));
            }
        }
        return total;
    }

    static String required(Call call, String name, String msg) {
        String value = call.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError("1", msg);
        }
        return value.trim();
    }

    private static String stripTags(String html) {
        return html.replaceAll("<[^>]*>", "").trim();
    }

    // ---- captcha image ----

    /** 3x5 digit glyphs, one row of three bits per entry. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /** A small grey-scale PNG of the code: dark digits on a light, speckled ground. */
    static byte[] captchaPng(String code) {
        int scale = 4;
        int width = code.length() * 4 * scale + 2 * scale;
        int height = 5 * scale + 2 * scale;
        byte[][] pixels = new byte[height][width];
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (byte[] row : pixels) {
            for (int x = 0; x < width; x++) {
                row[x] = (byte) (random.nextInt(8) == 0 ? 170 : 235);
            }
        }
        for (int c = 0; c < code.length(); c++) {
            int[] glyph = DIGITS[code.charAt(c) - '0'];
            int left = scale + c * 4 * scale;
            int top = scale + random.nextInt(-scale / 2, scale / 2 + 1);
            for (int gy = 0; gy < 5; gy++) {
                for (int gx = 0; gx < 3; gx++) {
                    if ((glyph[gy] >> (2 - gx) & 1) == 1) {
                        for (int y = 0; y < scale; y++) {
                            for (int x = 0; x < scale; x++) {
                                pixels[top + gy * scale + y][left + gx * scale + x] = (byte) 40;
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (byte[] row : pixels) {
            raw.write(0);
            raw.write(row, 0, row.length);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
