package shopserver;

import static shopserver.AccountRoutes.member;
import static shopserver.AccountRoutes.ownedBy;
import static shopserver.AccountRoutes.required;
import static shopserver.ShopServer.formatTime;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer.ApiError;
import shopserver.ShopServer.Call;

/** The stand-in shop server's earning endpoints. */
final class EarningRoutes {

    /** The account fields the add and edit forms send. */
    private static final String[] ACCOUNT_FIELDS = {"attribute", "type", "name", "mobile", "account", "bankname",
            "remark", "identity_card", "license"};

    private EarningRoutes() {
    }

    static void register(ShopServer server) {
        JsonObject state = server.state;
        // balances and income
        server.route("GET", "/weapp/member/banlance/earnings.json", call -> earnings(state, call));
        server.route("GET", "/weapp/member/banlance/withdrawing.json", call -> withdrawable(state, call));
        server.route("GET", "/weapp/member/banlance/log.json", call -> incomeLog(state, call));
        // withdrawal accounts
        server.route("GET", "/weapp/reflect_account.json", call -> accounts(state, call));
        server.route("POST", "/weapp/reflect_account.json", call -> addAccount(state, call));
        server.route("GET", "/weapp/reflect_account/", call -> account(state, call).deepCopy());
        server.route("PUT", "/weapp/reflect_account/", call -> editAccount(state, call));
        server.route("DELETE", "/weapp/reflect_account/", call -> deleteAccount(state, call));
        // withdrawals and the prepaid balance (bmikece)
        server.route("POST", "/weapp/member/withdraw/bank.json", call -> withdrawToBank(state, call));
        server.route("POST", "/weapp/member/bmikece/balancetobmikece.json", call -> toBmikece(state, call));
        server.route("GET", "/weapp/member/bmikece/list.json", call -> bmikeceLog(state, call));
        server.route("GET", "/weapp/member/bmikece/recharge.json", call -> rechargeInfo(state, call));
        server.route("POST", "/weapp/member/bmikece/cashrecharge.json", call -> cashRecharge(state, call));
        // team and materials
        server.route("GET", "/weapp/member/team.json", call -> myTeam(state, call));
        server.route("GET", "/weapp/distrib/materialgroup.json", call -> materialGroups(state, call));
        server.route("GET", "/weapp/distrib/material.json", call -> materials(state, call));
        server.route("GET", "/weapp/distrib/material/", call -> material(state, call));
    }

    // ---- balances and income ----

    /** Balances and commissions: settled (status 1) and expected (status 2) income. */
    private static JsonElement earnings(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        BigDecimal settled = BigDecimal.ZERO.setScale(2);
        BigDecimal expected = BigDecimal.ZERO.setScale(2);
        for (JsonObject log : ownedBy(state, "income_logs", str(member, "member_id"))) {
            if ("2".equals(str(log, "status"))) {
                expected = expected.add(money(log, "amount"));
            } else {
                settled = settled.add(money(log, "amount"));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_withdraw", member.get("is_virtual").getAsInt() == 1 ? 0 : 1);
        data.addProperty("is_virtual", member.get("is_virtual").getAsInt());
        data.addProperty("total_comission", settled.toPlainString());
        data.addProperty("expect_comission", expected.toPlainString());
        data.addProperty("balance", money(member, "balance").toPlainString());
        data.addProperty("return_balance", money(member, "return_balance").toPlainString());
        data.addProperty("return_bmikece", money(member, "return_bmikece").toPlainString());
        return data;
    }

    /** What the member may withdraw: account_type "1" the balance, "2" the return balance. */
    private static JsonElement withdrawable(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        JsonObject data = new JsonObject();
        data.addProperty("amount", money(member, sourceField(call.param("account_type"))).toPlainString());
        return data;
    }

    private static String sourceField(String accountType) {
        return "2".equals(accountType) ? "return_balance" : "balance";
    }

    /** The member's income, newest first, by type ("" all) and status ("" all, "2" pending). */
    private static JsonElement incomeLog(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        String type = call.param("type");
        String status = call.param("status");
        JsonObject statusNames = state.getAsJsonObject("income_status_names");
        JsonArray matching = new JsonArray();
        for (JsonObject log : newestFirst(ownedBy(state, "income_logs", str(member, "member_id")))) {
            if ((isEmpty(type) || type.equals(str(log, "type"))) && (isEmpty(status) || status.equals(str(log, "status")))) {
                JsonObject row = new JsonObject();
                row.addProperty("remark", str(log, "remark"));
                row.addProperty("amount", money(log, "amount").toPlainString());
                row.addProperty("status_str", str(statusNames, str(log, "status")));
                row.addProperty("created_time", str(log, "created_time"));
                matching.add(row);
            }
        }
        return pageReply(matching, call, "count");
    }

    // ---- withdrawal accounts ----

    private static JsonElement accounts(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        JsonArray all = new JsonArray();
        ownedBy(state, "reflect_accounts", str(member, "member_id")).forEach(all::add);
        JsonArray rows = new JsonArray();
        page(all, call).forEach(rows::add);
        return rows;
    }

    private static JsonElement addAccount(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        required(call, "name", "请输入姓名");
        required(call, "account", "请输入账号");
        JsonArray all = state.getAsJsonArray("reflect_accounts");
        int max = 0;
        for (JsonElement e : all) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", String.valueOf(max + 1));
        account.addProperty("member_id", str(member, "member_id"));
        for (String field : ACCOUNT_FIELDS) {
            account.addProperty(field, call.param(field) == null ? "" : call.param(field).trim());
        }
        all.add(account);
        JsonObject reply = ShopServer.error("0", "添加成功");
        JsonObject data = new JsonObject();
        data.addProperty("id", str(account, "id"));
        reply.add("data", data);
        return reply;
    }

    /** The member's account named by the path; another member's is unknown. */
    private static JsonObject account(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        for (JsonObject account : ownedBy(state, "reflect_accounts", str(member, "member_id"))) {
            if (str(account, "id").equals(call.id)) {
                return account;
            }
        }
        throw new ApiError("1", "账户不存在");
    }

    private static JsonElement editAccount(JsonObject state, Call call) {
        JsonObject account = account(state, call);
        for (String field : ACCOUNT_FIELDS) {
            if (call.param(field) != null) {
                account.addProperty(field, call.param(field).trim());
            }
        }
        return ShopServer.error("0", "修改成功");
    }

    private static JsonElement deleteAccount(JsonObject state, Call call) {
        state.getAsJsonArray("reflect_accounts").remove(account(state, call));
        return ShopServer.error("0", "删除成功");
    }

    // ---- withdrawals and the prepaid balance ----

    /** A bank withdrawal: the amount leaves the balance (or return balance) and waits for review. */
    private static JsonElement withdrawToBank(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        String source = sourceField(call.param("account_type"));
        BigDecimal amount = take(member, source, call.param("amount"));
        JsonArray withdrawals = state.getAsJsonArray("withdrawals");
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("id", withdrawals.size() + 1);
        withdrawal.addProperty("member_id", str(member, "member_id"));
        withdrawal.addProperty("amount", amount.toPlainString());
        withdrawal.addProperty("from", source);
        for (String field : new String[]{"account_number", "bankname", "branch_bank_name", "name", "mobile",
                "identity_card", "attribute", "is_remittance"}) {
            withdrawal.addProperty(field, call.param(field) == null ? "" : call.param(field));
        }
        withdrawal.addProperty("status", "审核中");
        withdrawal.addProperty("created_time", now());
        withdrawals.add(withdrawal);
        return ShopServer.error("0", "提现申请已提交");
    }

    /** Moves the return balance (type "2") or the balance (type "1") into the prepaid balance. */
    private static JsonElement toBmikece(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        String type = call.param("type") == null ? "2" : call.param("type");
        BigDecimal amount = take(member, sourceField(type), call.param("amount"));
        BigDecimal bmikece = money(member, "bmikece").add(amount);
        member.addProperty("bmikece", bmikece.toPlainString());
        member.addProperty("return_bmikece", money(member, "return_bmikece").add(amount).toPlainString());
        addBmikeceLog(state, member, "T" + System.currentTimeMillis(), amount, 4, "收益转入代垫预付款");
        return ShopServer.error("0", "转入成功");
    }

    /** Takes a positive amount from the member's field; refuses more than there is. */
    private static BigDecimal take(JsonObject member, String field, String amountText) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(amountText).trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiError("1", "请输入正确的金额");
        }
        if (amount.signum() <= 0) {
            throw new ApiError("1", "请输入正确的金额");
        }
        BigDecimal have = money(member, field);
        if (amount.compareTo(have) > 0) {
            throw new ApiError("1", "可提现金额不足");
        }
        member.addProperty(field, have.subtract(amount).toPlainString());
        return amount;
    }

    private static void addBmikeceLog(JsonObject state, JsonObject member, String orderId, BigDecimal amount, int type,
                                      String remark) {
        JsonArray logs = state.getAsJsonArray("bmikece_logs");
        JsonObject log = new JsonObject();
        log.addProperty("id", logs.size() + 1);
        log.addProperty("member_id", str(member, "member_id"));
        log.addProperty("order_id", orderId);
        log.addProperty("bmikece", amount.toPlainString());
        log.addProperty("type", type);
        log.addProperty("final_bmikece", money(member, "bmikece").toPlainString());
        log.addProperty("remark", remark);
        log.addProperty("created_time", now());
        logs.add(log);
    }

    /** The prepaid balance's log, newest first, by type ("" all, "1" recharges, "2" spending). */
    private static JsonElement bmikeceLog(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        String type = call.param("type");
        JsonArray matching = new JsonArray();
        for (JsonObject log : newestFirst(ownedBy(state, "bmikece_logs", str(member, "member_id")))) {
            if (isEmpty(type) || type.equals(str(log, "type"))) {
                JsonObject row = log.deepCopy();
                row.remove("id");
                row.remove("member_id");
                matching.add(row);
            }
        }
        JsonObject reply = pageReply(matching, call, "_count");
        reply.addProperty("bmikece", money(member, "bmikece").toPlainString());
        reply.addProperty("is_recharge", paidRecharges(state, member, null).signum() > 0 ? 1 : 0);
        return reply;
    }

    /** The recharge page: the member, the prepaid balance and the level conditions. */
    private static JsonElement rechargeInfo(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        JsonObject rules = state.getAsJsonObject("level_rules");
        JsonObject data = new JsonObject();
        data.addProperty("account", str(member, "member_id"));
        data.addProperty("name", str(member, "nickname"));
        data.addProperty("avatar", str(member, "avatar"));
        data.addProperty("level", member.get("level").getAsInt());
        data.addProperty("level_name", AccountRoutes.levelName(state, member));
        data.addProperty("bmikece", money(member, "bmikece").toPlainString());
        for (String key : new String[]{"minimum", "top_level_condition", "svip_level_condition", "svip_minimum",
                "sd_minimum"}) {
            data.add(key, rules.get(key));
        }
        data.addProperty("valid_bmikece", paidRecharges(state, member, LocalDateTime.now().minusHours(72)).intValue());
        return data;
    }

    /** The member's paid recharges since the given time (or ever). */
    private static BigDecimal paidRecharges(JsonObject state, JsonObject member, LocalDateTime since) {
        BigDecimal total = BigDecimal.ZERO;
        String from = since == null ? "" : formatTime(since);
        for (JsonObject r : ownedBy(state, "bmikece_recharges", str(member, "member_id"))) {
            if ("1".equals(str(r, "status")) && str(r, "created_time").compareTo(from) >= 0) {
                total = total.add(money(r, "amount"));
            }
        }
        return total;
    }

    /** An unpaid recharge order and the WeChat pay parameters for it. */
    private static JsonElement cashRecharge(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        BigDecimal amount;
        try {
            amount = new BigDecimal(required(call, "amount", "请输入正确的金额")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiError("1", "请输入正确的金额");
        }
        if (amount.signum() <= 0) {
            throw new ApiError("1", "请输入正确的金额");
        }
        JsonArray recharges = state.getAsJsonArray("bmikece_recharges");
        String orderSn = "R" + System.currentTimeMillis() + (recharges.size() + 1);
        JsonObject recharge = new JsonObject();
        recharge.addProperty("id", recharges.size() + 1);
        recharge.addProperty("order_sn", orderSn);
        recharge.addProperty("member_id", str(member, "member_id"));
        recharge.addProperty("amount", amount.toPlainString());
        recharge.addProperty("trade_channel", String.valueOf(call.param("trade_channel")));
        recharge.addProperty("status", "0");
        recharge.addProperty("created_time", now());
        recharges.add(recharge);
        return payParams(state, orderSn);
    }

    /** The parameters the app hands to the WeChat SDK's PayReq. */
    static JsonObject payParams(JsonObject state, String orderSn) {
        JsonObject pay = state.getAsJsonObject("recharge_wechat_pay");
        JsonObject data = new JsonObject();
        data.addProperty("appid", str(pay, "appid"));
        data.addProperty("partnerid", str(pay, "partnerid"));
        // The prepay id is built here from the order number, with no request to WeChat; in WeChat
        // Pay the prepay id is issued by WeChat in reply to the merchant's unified-order request,
        // so an id made this way cannot open a real payment.
        data.addProperty("prepayid", "wx" + orderSn);
        data.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("package", str(pay, "package"));
        data.addProperty("sign", ShopServer.paySign(data));
        data.addProperty("order_sn", orderSn);
        return data;
    }

    // ---- team and materials ----

    /** The members the signed-in member invited, by level ("0" or "" all). */
    private static JsonElement myTeam(JsonObject state, Call call) {
        JsonObject member = member(state, call);
        String level = call.param("level");
        JsonArray matching = new JsonArray();
        for (JsonObject m : AccountRoutes.team(state, str(member, "member_id"))) {
            if (isEmpty(level) || "0".equals(level) || level.equals(str(m, "level"))) {
                JsonObject row = new JsonObject();
                row.addProperty("account", str(m, "member_id"));
                row.addProperty("name", str(m, "nickname"));
                row.addProperty("avatar", str(m, "avatar"));
                row.addProperty("level", str(m, "level"));
                row.addProperty("upgrade_time", str(m, "upgrade_time"));
                matching.add(row);
            }
        }
        return pageReply(matching, call, "count");
    }

    /** Without type: every material type with its groups; with type: that type's groups. */
    private static JsonElement materialGroups(JsonObject state, Call call) {
        String type = call.param("type");
        if (isEmpty(type)) {
            JsonArray types = new JsonArray();
            for (JsonElement e : state.getAsJsonArray("material_types")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("type", t.get("type"));
                row.add("type_name", t.get("type_name"));
                row.add("data", groupsOf(state, str(t, "type")));
                types.add(row);
            }
            return types;
        }
        for (JsonElement e : state.getAsJsonArray("material_types")) {
            if (type.equals(str(e.getAsJsonObject(), "type"))) {
                JsonObject data = new JsonObject();
                data.add("type_name", e.getAsJsonObject().get("type_name"));
                data.add("data", groupsOf(state, type));
                return data;
            }
        }
        throw new ApiError("1", "素材分类不存在");
    }

    private static JsonArray groupsOf(JsonObject state, String type) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("material_groups")) {
            if (type.equals(str(e.getAsJsonObject(), "type"))) {
                groups.add(e.getAsJsonObject().deepCopy());
            }
        }
        return groups;
    }

    /** One page of a group's materials, newest first. */
    private static JsonElement materials(JsonObject state, Call call) {
        String groupId = call.param("group_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("materials")) {
            if (str(e.getAsJsonObject(), "group_id").equals(groupId)) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> str(b, "updated_time").compareTo(str(a, "updated_time")));
        JsonArray rows = new JsonArray();
        for (JsonObject m : page(list, call)) {
            JsonObject row = new JsonObject();
            row.add("id", m.get("id"));
            row.add("title", m.get("title"));
            row.add("image", m.get("image"));
            rows.add(row);
        }
        return rows;
    }

    private static JsonElement material(JsonObject state, Call call) {
        for (JsonElement e : state.getAsJsonArray("materials")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "id").equals(call.id)) {
                JsonObject data = new JsonObject();
                data.add("title", m.get("title"));
                data.add("updated_time", m.get("updated_time"));
                data.add("image", m.get("image"));
                return data;
            }
        }
        throw new ApiError("1", "素材不存在");
    }

    // ---- helpers ----

    /** The page the call asks for as the reply's data, with the length of the whole list under countKey. */
    private static JsonObject pageReply(JsonArray matching, Call call, String countKey) {
        JsonArray rows = new JsonArray();
        page(matching, call).forEach(rows::add);
        JsonObject reply = ShopServer.envelope(rows);
        reply.addProperty(countKey, matching.size());
        return reply;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> str(b, "created_time").compareTo(str(a, "created_time")));
        return sorted;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }
}
