/*
 * Serves the catalog side of the shop server: register binds each path to a handler, and every
 * handler reads, and sometimes writes, the one JsonObject state the server holds, returning the
 * reply body or throwing ApiError with errcode 1 for an unknown record. Handlers find records
 * through byId and the goods and brand wrappers, price them for the calling member through
 * entitled, discount and tax, and shape them with goodsBrief, listItem, articleItem and
 * couponInfo. Reading an article, searching a name, opening announcements and drawing the welfare
 * all change state. Lists are paged 1-based, by page and pagesize.
 */
package shopserver;

import static shopserver.AccountRoutes.memberById;
import static shopserver.ShopServer.CDN;
import static shopserver.ShopServer.formatTime;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.rel;
import static shopserver.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import shopserver.ShopServer.ApiError;
import shopserver.ShopServer.Call;

/** The stand-in shop server's catalog endpoints. */
final class CatalogRoutes {

    /**
     * No instances: the class only holds static handlers and helpers.
     */
    private CatalogRoutes() {
    }

    /**
     * Needs server.state already loaded, because it rewrites the member day's dates in that state
     * and every handler below captures that same object. The routes ending in a slash take their
     * record id from call.id.
     */
    static void register(ShopServer server) {
        JsonObject state = server.state;
        // The member day is under way whenever the server runs: it started 15 days ago, ends in 45 days.
        state.getAsJsonObject("vip_day").addProperty("start_time", formatTime(LocalDateTime.now().minusDays(15)));
        // Both ends are set from the clock when register runs, so vipDayStatus returns 2 for the
        // next 45 days of uptime; a server started at noon keeps the member day under way until
        // noon 45 days later.
        state.getAsJsonObject("vip_day").addProperty("end_time", formatTime(LocalDateTime.now().plusDays(45)));
        server.route("GET", "/weapp/features.json", call -> features(state));
        server.route("GET", "/weapp/components.json", call -> components(state, call));
        server.route("GET", "/weapp/goods/goods_group.json", call -> categoryGroups(state));
        server.route("GET", "/weapp/goods/goods/", call -> goodsDetail(state, call));
        // Returns the stored props element as it is; an unknown id throws inside goods before get
        // runs.
        server.route("GET", "/weapp/goods/goods_props/", call -> goods(state, call.id).get("props"));
        server.route("GET", "/weapp/goods/sku/", call -> sku(state, call));
        server.route("GET", "/weapp/goods/goods.json", call -> goodsList(state, call));
        server.route("GET", "/weapp/search_key/list.json", call -> searchKeys(state));
        server.route("GET", "/weapp/discounts/goods/details.json", call -> discounts(state, call));
        // The brand groups are passed through from state unchanged.
        server.route("GET", "/weapp/brand/group.json", call -> state.get("brand_groups"));
        server.route("GET", "/weapp/brand/list.json", call -> brandList(state, call));
        server.route("GET", "/weapp/brand/info.json", call -> brandInfo(state, call));
        server.route("GET", "/weapp/brand/goods.json", call -> brandGoods(state, call));
        server.route("GET", "/weapp/brand/article.json", call -> brandArticles(state, call));
        server.route("GET", "/weapp/article/getonearticle/", call -> articleDetail(state, call));
        server.route("GET", "/weapp/article/getacticlelist.json", call -> articleList(state, call));
        server.route("GET", "/weapp/vipday.json", call -> vipDay(state));
        server.route("GET", "/weapp/vipday/detail.json", call -> vipDayDetail(state, call));
        server.route("GET", "/weapp/newwelfare.json", call -> welfare(state, call));
        server.route("POST", "/weapp/newwelfare/lottery.json", call -> lottery(state, call));
        server.route("GET", "/weapp/announcement/list.json", call -> announcements(state, call));
        server.route("GET", "/weapp/announcement/info/", call -> announcement(state, call));
    }

    // ---- home page ----

    /** The bottom bar and the home page's background. */
    private static JsonElement features(JsonObject state) {
        // Repacks the stored features: the nav array ends up nested as nav.content.data, while the
        // other four fields are copied to the top level.
        JsonObject features = state.getAsJsonObject("features");
        JsonObject data = new JsonObject();
        data.add("id", features.get("id"));
        data.add("bg_color", features.get("bg_color"));
        data.add("bg_img", features.get("bg_img"));
        data.add("back_set", features.get("back_set"));
        JsonObject content = new JsonObject();
        content.add("data", features.get("nav"));
        JsonObject nav = new JsonObject();
        nav.add("content", content);
        data.add("nav", nav);
        return data;
    }

    /** One page (offset, limit) of a decorated page's modules; an empty id is the home page. */
    private static JsonElement components(JsonObject state, Call call) {
        String designId = call.param("shop_design_id");
        JsonObject design = null;
        for (JsonElement e : state.getAsJsonArray("shop_designs")) {
            JsonObject d = e.getAsJsonObject();
            boolean home = d.get("home").getAsBoolean();
            // The ternary picks the test. With no id (absent, blank or the text "null") the
            // design's home flag decides; with an id, the id text decides. The first design that
            // passes wins.
            if (designId == null || designId.isEmpty() || "null".equals(designId)
                    ? home : designId.equals(d.get("id").getAsString())) {
                design = d;
                break;
            }
        }
        if (design == null) {
            // No match, including the case where no design is flagged home, ends the call with
            // errcode 1.
            throw new ApiError("1", "页面不存在");
        }
        JsonArray all = design.getAsJsonArray("components");
        JsonArray list = new JsonArray();
        // A negative offset is clamped to 0. With 20 modules, offset 15 and limit 15, the loop
        // copies modules 15 to 19.
        int offset = Math.max(call.intParam("offset", 0), 0);
        int limit = call.intParam("limit", 15);
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            JsonObject template = all.get(i).getAsJsonObject();
            JsonObject component = new JsonObject();
            component.addProperty("type", template.get("type").getAsString());
            // The template content is deep-copied first because fillContent adds fields to it;
            // filling the stored template would carry one member's name and unread count into
            // later replies.
            component.add("content", fillContent(state, call, template.get("type").getAsString(),
                    template.getAsJsonObject("content").deepCopy()));
            list.add(component);
        }
        JsonObject data = new JsonObject();
        // count is the design's total module count, whatever offset and limit were asked for.
        data.addProperty("count", all.size());
        data.add("component_list", list);
        return data;
    }

    /** Fills a module's content with the member, goods, articles and brands it names. */
    private static JsonObject fillContent(JsonObject state, Call call, String type, JsonObject content) {
        // Each listed module type adds its own fields; any other type comes back with its stored
        // content unchanged.
        if ("user".equals(type)) {
            JsonObject member = memberById(state, call.memberId);
            // A guest, with no member record, gets fixed placeholder values and 0 messages;
            // unreadCount is only consulted for a known member.
            content.addProperty("name", member == null ? "未登录" : str(member, "nickname"));
            content.addProperty("avatar", member == null ? "" : str(member, "avatar"));
            content.addProperty("level", member == null ? "0" : str(member, "level"));
            content.addProperty("message", member == null ? 0 : unreadCount(state, call.memberId));
        } else if ("sliderGoods".equals(type)) {
            JsonArray goods = new JsonArray();
            // Ids that match no goods record are skipped, so the module simply shows fewer goods.
            for (JsonElement id : content.getAsJsonArray("goods_ids")) {
                JsonObject g = byId(state, "goods", "id", id.getAsString());
                if (g != null) {
                    goods.add(goodsBrief(g));
                }
            }
            content.add("goods", goods);
        } else if ("customArticle".equals(type)) {
            JsonArray articles = new JsonArray();
            for (JsonElement id : content.getAsJsonArray("article_ids")) {
                JsonObject a = byId(state, "articles", "id", id.getAsString());
                if (a != null) {
                    articles.add(articleItem(a));
                }
            }
            content.add("article", articles);
        } else if ("carnival".equals(type)) {
            // The home member-day banner shows the member day's dates.
            content.add("start_time", state.getAsJsonObject("vip_day").get("start_time"));
            content.add("end_time", state.getAsJsonObject("vip_day").get("end_time"));
        } else if ("brandGoods".equals(type)) {
            JsonObject brand = byId(state, "brands", "id", content.get("brand_id").getAsString());
            content.addProperty("title", str(brand, "name"));
            content.addProperty("logo", rel(str(brand, "logo")));
            // link builds the tap target: type 11, the brand's stored id element and its name.
            content.add("link", link(11, brand.get("id"), str(brand, "name")));
        }
        return content;
    }

    // ---- category ----

    /** One group per category: its banner, the brands and the goods filed under it. */
    private static JsonElement categoryGroups(JsonObject state) {
        // Nested scan: every goods record is checked once for each category, so the work grows
        // with categories times goods.
        JsonArray groups = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            String categoryId = str(category, "id");
            JsonArray brands = new JsonArray();
            JsonArray goods = new JsonArray();
            for (JsonElement ge : state.getAsJsonArray("goods")) {
                JsonObject g = ge.getAsJsonObject();
                if (!categoryId.equals(str(g, "category_id"))) {
                    continue;
                }
                goods.add(goodsBrief(g));
                JsonObject brand = byId(state, "brands", "id", str(g, "brand_id"));
                // containsId keeps each brand once per category: two goods of the same brand give
                // one brand row, placed where the first of them appears.
                if (brand != null && !containsId(brands, str(brand, "id"))) {
                    JsonObject b = new JsonObject();
                    b.addProperty("id", str(brand, "id"));
                    b.addProperty("title", str(brand, "name"));
                    b.addProperty("logo", rel(str(brand, "logo")));
                    brands.add(b);
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("id", categoryId);
            group.addProperty("title", str(category, "name"));
            group.addProperty("banner", str(category, "banner"));
            group.add("brand_data_list", brands);
            group.add("goods_data_list", goods);
            groups.add(group);
        }
        return groups;
    }

    // ---- goods ----

    /** The goods detail page: prices for the caller's level, specs' warehouse, comments, member day. */
    private static JsonElement goodsDetail(JsonObject state, Call call) {
        // goods throws errcode 1 for an unknown id before anything else is built.
        JsonObject g = goods(state, call.id);
        JsonObject member = memberById(state, call.memberId);
        JsonObject warehouse = byId(state, "warehouses", "id", str(g, "warehouse_id"));
        boolean cross = "1".equals(str(warehouse, "is_cross"));
        // Without a warehouse record the rate is 0, so every tax amount below comes out as zero.
        double rate = warehouse == null ? 0 : warehouse.get("tax_rate").getAsDouble();
        JsonObject vip = state.getAsJsonObject("vip_day");
        // JsonArray.contains compares elements by equality, so vip_day goods_ids must hold the id
        // in the same JSON type as the goods record's id for the goods to count as a member-day
        // item.
        boolean inVipDay = vip.getAsJsonArray("goods_ids").contains(g.get("id"));
        boolean onSale = g.get("onsale").getAsInt() == 1;
        int stock = g.get("stock").getAsInt();

        JsonObject d = new JsonObject();
        d.addProperty("price", str(g, "price"));
        d.addProperty("vip_price", str(g, "member_price"));
        d.addProperty("old_price", str(g, "market_price"));
        // discount is 100 for a guest or ordinary member and the member-price ratio for a VIP.
        // upgrade_discount is the reverse: it shows the ratio a non-VIP would get, and 0 once the
        // member already has it.
        d.addProperty("discount", String.valueOf(discount(g, member)));
        d.addProperty("upgrade_discount", String.valueOf(entitled(member) ? 0 : memberRatio(g)));
        d.addProperty("upgrade_vip_price", str(g, "member_price"));
        d.addProperty("member_level", String.valueOf(level(member)));
        d.addProperty("is_cross", cross ? "1" : "0");
        d.addProperty("start_time", str(vip, "start_time"));
        d.addProperty("end_time", str(vip, "end_time"));
        d.addProperty("server_time", now());
        d.addProperty("taxation", rate);
        d.addProperty("taxation_amount", tax(g, "price", rate));
        d.addProperty("vip_taxation_amount", tax(g, "member_price", rate));
        d.addProperty("upgrade_taxation_amount", tax(g, "member_price", rate));
        d.addProperty("goods_title", str(g, "goods_name"));
        d.add("goods_flag", g.get("flags"));
        d.addProperty("delivery_explain", str(warehouse, "delivery_explain"));
        d.addProperty("goods_des", str(g, "description"));
        d.addProperty("onsale", onSale ? "1" : "0");
        d.addProperty("onsale_url", "");
        d.addProperty("is_delete", "0");
        d.addProperty("display_type", str(g, "display_type"));
        d.addProperty("is_cart", 1);
        d.addProperty("is_vip_day", inVipDay ? 1 : 0);
        // Member-day status and level condition are reported only for member-day goods; other
        // goods get 0 for both.
        d.addProperty("vip_day_status", inVipDay ? vipDayStatus(vip) : 0);
        d.addProperty("level_condition", inVipDay ? vip.get("level_condition").getAsInt() : 0);
        d.addProperty("stock", stock);
        // Buyable only when on sale and with stock left; onsale 1 with stock 0 gives is_buy 0.
        d.addProperty("is_buy", onSale && stock > 0 ? 1 : 0);

        // All comments matched for the goods go out in one array, and comment_count is their
        // number.
        JsonArray comments = goodsComments(state, str(g, "id"));
        JsonObject summary = new JsonObject();
        summary.addProperty("comment_count", comments.size());
        summary.add("goods_comment", comments);
        d.add("goods_comments", summary);

        JsonArray warehouses = new JsonArray();
        // Only a cross-border warehouse produces a warehouse_data entry; for any other warehouse
        // the array stays empty.
        if (cross) {
            JsonObject w = new JsonObject();
            w.addProperty("title", str(warehouse, "name"));
            w.add("item", warehouse.get("items"));
            JsonObject tax = new JsonObject();
            tax.addProperty("desc", str(warehouse, "tax_desc"));
            w.add("tax_list", tax);
            warehouses.add(w);
        }
        d.add("warehouse_data", warehouses);

        // Display type 2 shows the first entry as the cover and plays the second.
        JsonArray images = new JsonArray();
        JsonArray paths = g.getAsJsonArray("images");
        if ("2".equals(str(g, "display_type"))) {
            images.add(image(paths.get(0).getAsString()));
            // the player opens this entry as it is, so it is a full address
            images.add(image(CDN + str(g, "video")));
        } else {
            for (JsonElement path : paths) {
                images.add(image(path.getAsString()));
            }
        }
        d.add("goods_images", images);
        return d;
    }

    /** The SKU dialog: one prop row of the goods' specs, each spec keyed "propId:specId". */
    private static JsonElement sku(JsonObject state, Call call) {
        // Every spec sits under one prop with id 1, so each goods_spec key is "1:" plus the spec
        // id (spec 7 gives "1:7"), pairing prop id 1 with the prop_vid listed in gps.
        JsonObject g = goods(state, call.id);
        JsonObject member = memberById(state, call.memberId);
        JsonObject warehouse = byId(state, "warehouses", "id", str(g, "warehouse_id"));
        double rate = warehouse == null ? 0 : warehouse.get("tax_rate").getAsDouble();
        JsonArray specs = g.getAsJsonArray("specs");
        // min starts at the largest double and max at 0, so the first spec's price replaces both.
        double min = Double.MAX_VALUE;
        double max = 0;
        JsonArray values = new JsonArray();
        JsonObject goodsSpec = new JsonObject();
        for (JsonElement e : specs) {
            JsonObject spec = e.getAsJsonObject();
            double price = num(spec, "price");
            min = Math.min(min, price);
            max = Math.max(max, price);
            JsonObject value = new JsonObject();
            value.addProperty("prop_vid", str(spec, "id"));
            value.addProperty("prop_value", str(spec, "spec_name"));
            values.add(value);
            JsonObject s = new JsonObject();
            s.addProperty("id", str(spec, "id"));
            s.addProperty("price", str(spec, "price"));
            s.addProperty("stock", spec.get("stock").getAsInt());
            s.addProperty("img", str(spec, "img"));
            s.addProperty("spec_name", str(spec, "spec_name"));
            goodsSpec.add("1:" + str(spec, "id"), s);
        }
        JsonObject prop = new JsonObject();
        prop.addProperty("id", "1");
        prop.addProperty("name", str(g, "spec_label"));
        prop.addProperty("location", 0);
        prop.add("gps", values);
        JsonObject props = new JsonObject();
        props.add("1", prop);

        JsonObject d = new JsonObject();
        d.addProperty("id", g.get("id").getAsInt());
        d.addProperty("title", str(g, "goods_name"));
        d.addProperty("img", rel(str(g, "goods_img")));
        // is_sku is "1" only when there is more than one spec.
        d.addProperty("is_sku", specs.size() > 1 ? "1" : "0");
        // With several specs the shown price is the cheapest spec's, otherwise the goods' own
        // price. Specs at 12.5, 9.9 and 20 give price 9.9 and max_price 20, both formatted by
        // money.
        d.addProperty("price", specs.size() > 1 ? money(new BigDecimal(min)) : str(g, "price"));
        d.addProperty("max_price", money(new BigDecimal(max)));
        d.addProperty("discount", discount(g, member));
        d.addProperty("member_level", level(member));
        d.addProperty("stock", g.get("stock").getAsInt());
        d.addProperty("unit", str(g, "unit"));
        d.addProperty("is_cross", "1".equals(str(warehouse, "is_cross")) ? 1 : 0);
        d.addProperty("taxation_amount", tax(g, "price", rate));
        d.addProperty("vip_taxation_amount", tax(g, "member_price", rate));
        d.add("goods_props", props);
        d.add("goods_spec", goodsSpec);
        return d;
    }

    /**
     * The goods list: by name, tag_id, coupon_id; sorted by shelve_at, price or csale (sales);
     * paged by page (or currentPage) and pagesize. fromtype=cart recommends the best sellers not
     * already in the member's cart.
     */
    private static JsonElement goodsList(JsonObject state, Call call) {
        JsonObject member = memberById(state, call.memberId);
        String name = call.param("name");
        String tagId = call.param("tag_id");
        // A blank coupon_id means no coupon filter; one that names no coupon fails the call with
        // errcode 1.
        JsonObject coupon = empty(call.param("coupon_id")) ? null : byId(state, "coupons", "id", call.param("coupon_id"));
        if (!empty(call.param("coupon_id")) && coupon == null) {
            throw new ApiError("1", "优惠券不存在");
        }
        boolean cart = "cart".equals(call.param("fromtype"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            // A record is dropped when any filter rejects it: off sale; name not contained,
            // case-insensitively, after the query is trimmed; tag id not in tag_ids; not covered
            // by the coupon; or, for the cart recommendation, already in the member's cart. tag_id
            // goes through Integer.valueOf, so it must be numeric text, and it is matched against
            // tag_ids as a number.
            if (g.get("onsale").getAsInt() != 1
                    || !empty(name) && !str(g, "goods_name").toLowerCase().contains(name.trim().toLowerCase())
                    || !empty(tagId) && !g.getAsJsonArray("tag_ids").contains(new JsonPrimitive(Integer.valueOf(tagId)))
                    || coupon != null && !covers(coupon, g)
                    || cart && inCart(state, call.memberId, g.get("id").getAsString())) {
                continue;
            }
            list.add(g);
        }
        String shelve = call.param("shelve_at");
        String price = call.param("price");
        String csale = call.param("csale");
        // Only one sort applies, tried in the order shelve_at, price, csale. shelve_at and price
        // sort ascending unless given "desc"; sales sort descending unless csale is "asc", which
        // puts best sellers first in the cart recommendation. With no sort parameter the stored
        // order is kept.
        Comparator<JsonObject> order = null;
        if (!empty(shelve)) {
            order = Comparator.comparing(g -> str(g, "shelve_at"));
            order = "desc".equals(shelve) ? order.reversed() : order;
        } else if (!empty(price)) {
            order = Comparator.comparingDouble(g -> num(g, "price"));
            order = "desc".equals(price) ? order.reversed() : order;
        } else if (!empty(csale) || cart) {
            order = Comparator.comparingInt(g -> g.get("sales").getAsInt());
            order = "asc".equals(csale) ? order : order.reversed();
        }
        if (order != null) {
            list.sort(order);
        }
        // page falls back to currentPage, then to 1.
        int page = call.intParam("page", call.intParam("currentPage", 1));
        // Only a first-page request counts the search, so paging through the results does not
        // raise the key's quantity again.
        if (!empty(name) && page <= 1) {
            countSearch(state, name.trim());
        }
        // The cart recommendation defaults to 6 rows per page, other lists to 10; page 2 with size
        // 10 copies rows 10 to 19.
        int size = call.intParam("pagesize", cart ? 6 : 10);
        JsonArray data = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < list.size() && i < page * size; i++) {
            data.add(listItem(state, list.get(i), member));
        }
        JsonObject reply = ShopServer.envelope(data);
        reply.addProperty("member_level", level(member));
        reply.addProperty("price_field_alias", "price");
        reply.addProperty("csale_show", 0);
        // search_count is the number of matches before paging.
        reply.addProperty("search_count", list.size());
        return reply;
    }

    /** The hot search keys, most searched first. */
    private static JsonElement searchKeys(JsonObject state) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("search_keys")) {
            list.add(e.getAsJsonObject());
        }
        // The sort runs on a copied list, so the stored order of search_keys is untouched;
        // List.sort is stable, so equal quantities keep their stored order.
        list.sort(Comparator.comparingInt((JsonObject k) -> k.get("quantity").getAsInt()).reversed());
        JsonArray keys = new JsonArray();
        list.forEach(keys::add);
        return keys;
    }

    /** A searched name counts toward the hot search keys. */
    private static void countSearch(JsonObject state, String name) {
        JsonArray keys = state.getAsJsonArray("search_keys");
        for (JsonElement e : keys) {
            JsonObject key = e.getAsJsonObject();
            // Matching ignores case, so "Milk" and "milk" add to one key, which keeps the spelling
            // stored first.
            if (name.equalsIgnoreCase(str(key, "search_keys"))) {
                key.addProperty("quantity", key.get("quantity").getAsInt() + 1);
                return;
            }
        }
        JsonObject key = new JsonObject();
        key.addProperty("search_keys", name);
        key.addProperty("quantity", 1);
        keys.add(key);
    }

    /** Whether the member's cart (the shopping routes' "cart" rows) holds the goods. */
    private static boolean inCart(JsonObject state, String memberId, String goodsId) {
        JsonArray rows = state.getAsJsonArray("cart");
        // A guest, or a state with no cart rows, has nothing in the cart.
        if (memberId == null || rows == null) {
            return false;
        }
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (memberId.equals(str(row, "member_id")) && goodsId.equals(str(row, "goods_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether a coupon of the shopping routes covers the goods: its goods_ids, or all when it has none. */
    private static boolean covers(JsonObject coupon, JsonObject g) {
        // An absent, non-array or empty goods_ids makes the coupon cover all goods. Otherwise the
        // goods id is looked for both as text and in its stored form, because Gson's JsonPrimitive
        // treats the string "5" and the number 5 as different.
        JsonElement range = coupon.get("goods_ids");
        return range == null || !range.isJsonArray() || range.getAsJsonArray().size() == 0
                || range.getAsJsonArray().contains(new JsonPrimitive(str(g, "id")))
                || range.getAsJsonArray().contains(g.get("id"));
    }

    /** The coupons that apply to the goods, and the gift on orders over an amount. */
    private static JsonElement discounts(JsonObject state, Call call) {
        // goods_id comes from a query parameter here, not from the path; an unknown id throws
        // errcode 1.
        JsonObject g = goods(state, call.param("goods_id"));
        JsonArray result = new JsonArray();
        JsonArray coupons = new JsonArray();
        JsonArray all = state.getAsJsonArray("coupons");
        if (all != null) {
            for (JsonElement e : all) {
                JsonObject c = e.getAsJsonObject();
                if (covers(c, g)) {
                    coupons.add(couponInfo(state, c, call.memberId));
                }
            }
        }
        // An entry is added only when it has content, so with no matching coupon and no bestowal
        // the reply is an empty array.
        if (coupons.size() > 0) {
            JsonObject entry = new JsonObject();
            entry.addProperty("type", "coupon");
            entry.add("data", coupons);
            result.add(entry);
        }
        if (g.has("bestowal")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("type", "bestowal");
            entry.add("data", g.get("bestowal"));
            result.add(entry);
        }
        return result;
    }

    // ---- brands and articles ----

    private static JsonElement brandList(JsonObject state, Call call) {
        // A blank group_id or "0" lists every brand; the rows are then paged by page and pagesize.
        String groupId = call.param("group_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("brands")) {
            JsonObject b = e.getAsJsonObject();
            if (empty(groupId) || "0".equals(groupId) || groupId.equals(str(b, "group_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(b, "id"));
                o.addProperty("title", str(b, "name"));
                o.addProperty("banner", str(b, "banner"));
                o.addProperty("logo", rel(str(b, "logo")));
                list.add(o);
            }
        }
        return page(list, call);
    }

    private static JsonElement brandInfo(JsonObject state, Call call) {
        // brand throws errcode 1 for an unknown id.
        JsonObject b = brand(state, call.param("id"));
        JsonObject d = new JsonObject();
        d.addProperty("id", str(b, "id"));
        d.addProperty("title", str(b, "name"));
        d.addProperty("desc", str(b, "desc"));
        d.add("show", b.get("show"));
        return d;
    }

    /** The brand's goods (the series tab). */
    private static JsonElement brandGoods(JsonObject state, Call call) {
        JsonObject b = brand(state, call.param("id"));
        JsonObject member = memberById(state, call.memberId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            // Only the brand's on-sale goods are listed, priced for the calling member.
            if (str(b, "id").equals(str(g, "brand_id")) && g.get("onsale").getAsInt() == 1) {
                list.add(listItem(state, g, member));
            }
        }
        return page(list, call);
    }

    /** The brand's buyer articles. */
    private static JsonElement brandArticles(JsonObject state, Call call) {
        JsonObject b = brand(state, call.param("id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (str(b, "id").equals(str(a, "brand_id"))) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"id", "title", "author", "author_img", "author_intro", "intro"}) {
                    o.addProperty(key, str(a, key));
                }
                // img_json stays a JSON element here, unlike in articleItem, which turns it into
                // text.
                o.add("img_json", a.get("img_json"));
                list.add(o);
            }
        }
        return page(list, call);
    }

    /** One article with the goods it presents; reading it counts a read. */
    private static JsonElement articleDetail(JsonObject state, Call call) {
        JsonObject a = byId(state, "articles", "id", call.id);
        if (a == null) {
            throw new ApiError("1", "文章不存在");
        }
        // read_num is raised in state before the reply is built, so the first read of a stored
        // count of 4 returns 5.
        a.addProperty("read_num", a.get("read_num").getAsInt() + 1);
        JsonArray goods = new JsonArray();
        // Ids in goods_ids that match no goods record are left out of the reply.
        for (JsonElement id : a.getAsJsonArray("goods_ids")) {
            JsonObject g = byId(state, "goods", "id", id.getAsString());
            if (g != null) {
                goods.add(goodsBrief(g));
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", a.get("id").getAsInt());
        d.addProperty("title", str(a, "title"));
        d.addProperty("content", str(a, "content"));
        d.addProperty("read_num", a.get("read_num").getAsInt());
        d.add("goods_ids", goods);
        return d;
    }

    /** Articles of a group (0 = all), newest first, paged. */
    private static JsonElement articleList(JsonObject state, Call call) {
        // An article's group_ids is comma-separated text, split without trimming, so group "3"
        // matches "1,3" but not "1, 3".
        String group = call.param("group_ids");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (empty(group) || "0".equals(group)
                    || Arrays.asList(str(a, "group_ids").split(",")).contains(group)) {
                list.add(articleItem(a));
            }
        }
        // created_time is compared as text, which follows time order only while every value has
        // one fixed-width layout; count is the total before paging.
        list.sort(Comparator.comparing((JsonObject a) -> str(a, "created_time")).reversed());
        JsonObject d = new JsonObject();
        d.addProperty("count", list.size());
        d.add("list", page(list, call));
        return d;
    }

    // ---- member day and newcomer welfare ----

    private static JsonElement vipDay(JsonObject state) {
        JsonObject vip = state.getAsJsonObject("vip_day");
        JsonObject d = new JsonObject();
        for (String key : new String[]{"share_img", "share_title", "bg_color", "banner", "start_time", "end_time"}) {
            d.addProperty(key, str(vip, key));
        }
        // status is worked out from the clock on each request, not stored.
        d.addProperty("status", vipDayStatus(vip));
        return d;
    }

    /** The member day: its status, its goods at the caller's prices, and its coupons. */
    private static JsonElement vipDayDetail(JsonObject state, Call call) {
        JsonObject vip = state.getAsJsonObject("vip_day");
        JsonObject member = memberById(state, call.memberId);
        // status is read once, so every goods row and the reply carry the same value.
        int status = vipDayStatus(vip);
        JsonArray goods = new JsonArray();
        for (JsonElement id : vip.getAsJsonArray("goods_ids")) {
            // Each member-day goods id must exist; an unknown one fails the whole request with
            // errcode 1.
            JsonObject g = goods(state, id.getAsString());
            JsonObject warehouse = byId(state, "warehouses", "id", str(g, "warehouse_id"));
            double rate = warehouse == null ? 0 : warehouse.get("tax_rate").getAsDouble();
            int sales = g.get("sales").getAsInt();
            int stock = g.get("stock").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("id", str(g, "id"));
            o.addProperty("img", rel(str(g, "goods_img")));
            o.addProperty("title", str(g, "goods_name"));
            o.add("flag", g.get("flags"));
            o.addProperty("price", str(g, "price"));
            o.addProperty("vip_price", str(g, "member_price"));
            o.addProperty("upgrade_vip_price", str(g, "member_price"));
            o.addProperty("level_condition", vip.get("level_condition").getAsInt());
            o.addProperty("vip_day_status", status);
            o.addProperty("stock", stock);
            // sales_rate is the sold share of sales plus stock, in percent: 30 sold and 70 left
            // gives 30.0, and with neither it reports 100.
            o.addProperty("sales_rate", sales + stock == 0 ? 100 : sales * 100f / (sales + stock));
            o.addProperty("discount", discount(g, member));
            o.addProperty("upgrade_discount", entitled(member) ? 0 : memberRatio(g));
            o.addProperty("taxation", rate);
            o.addProperty("taxation_amount", tax(g, "price", rate));
            o.addProperty("vip_taxation_amount", tax(g, "member_price", rate));
            o.addProperty("upgrade_taxation_amount", tax(g, "member_price", rate));
            goods.add(o);
        }
        JsonArray coupons = new JsonArray();
        // The member day's coupons: those named, or every coupon when none are.
        JsonArray ids = vip.getAsJsonArray("coupon_ids");
        JsonArray all = state.getAsJsonArray("coupons");
        // A state without coupons is walked as an empty array.
        for (JsonElement e : all == null ? new JsonArray() : all) {
            JsonObject c = e.getAsJsonObject();
            // contains compares JSON elements, so coupon_ids must hold ids in the coupons' own
            // JSON type.
            if (ids.size() == 0 || ids.contains(c.get("id"))) {
                coupons.add(couponInfo(state, c, call.memberId));
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("start_time", str(vip, "start_time"));
        d.addProperty("end_time", str(vip, "end_time"));
        d.addProperty("server_time", now());
        d.addProperty("status", status);
        d.addProperty("member_level", level(member));
        d.add("goods_info_list", goods);
        d.add("coupon_info_list", coupons);
        return d;
    }

    /** The newcomer welfare card: whether the member drew it and until when it holds. */
    private static JsonElement welfare(JsonObject state, Call call) {
        JsonObject member = memberById(state, call.memberId);
        JsonObject config = state.getAsJsonObject("welfare");
        // A guest has no claim; otherwise the claim is looked up in welfare_claims under the
        // member id.
        JsonObject claim = call.memberId == null ? null
                : state.getAsJsonObject("welfare_claims").getAsJsonObject(call.memberId);
        JsonObject d = new JsonObject();
        d.addProperty("member_level", level(member));
        d.addProperty("status", claim == null ? 0 : 1);
        // is_expires is 1 only for a claim whose expires_time sorts before now() as text; a claim
        // that expired yesterday gives status 1 and is_expires 1.
        d.addProperty("is_expires", claim != null && str(claim, "expires_time").compareTo(now()) < 0 ? 1 : 0);
        d.addProperty("expires_time", claim == null ? "" : str(claim, "expires_time"));
        // Prize goods come without is_combo and recommended goods with is_combo 0; an unknown id
        // in either list fails the request.
        d.add("prize_goods", welfareGoods(state, config.getAsJsonArray("prize_goods_ids"), false));
        d.add("recommend_goods", welfareGoods(state, config.getAsJsonArray("recommend_goods_ids"), true));
        return d;
    }

    /** Draws the newcomer welfare once per member; it holds for the configured days. */
    private static JsonElement lottery(JsonObject state, Call call) {
        // member() supplies the caller's id, and welfare_claims keyed by that id is what limits
        // the draw to one per member.
        String memberId = call.member();
        JsonObject claims = state.getAsJsonObject("welfare_claims");
        // A second draw by the same member fails with errcode 1 and leaves the first claim as it
        // was.
        if (claims.has(memberId)) {
            throw new ApiError("1", "已领取过新人福利");
        }
        int days = state.getAsJsonObject("welfare").get("valid_days").getAsInt();
        JsonObject claim = new JsonObject();
        claim.addProperty("status", 1);
        claim.addProperty("updated_time", now());
        // The claim expires valid_days from now: with 7 days, a draw at noon expires at noon seven
        // days later.
        claim.addProperty("expires_time", formatTime(LocalDateTime.now().plusDays(days)));
        claims.add(memberId, claim);
        // The stored claim object itself is returned as the reply.
        return claim;
    }

    private static JsonArray welfareGoods(JsonObject state, JsonArray ids, boolean combo) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject g = goods(state, id.getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("id", g.get("id").getAsInt());
            o.addProperty("img", rel(str(g, "goods_img")));
            o.addProperty("title", str(g, "goods_name"));
            o.addProperty("price", str(g, "price"));
            if (combo) {
                o.addProperty("is_combo", 0);
            }
            list.add(o);
        }
        return list;
    }

    // ---- messages ----

    /** Announcements, newest first; flush=1 marks them read for the member. */
    private static JsonElement announcements(JsonObject state, Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("announcements")) {
            JsonObject a = e.getAsJsonObject();
            // With flush=1 every announcement is marked read for the member while the list is
            // built, including those outside the requested page, so unreadCount drops to 0.
            if ("1".equals(call.param("flush")) && call.memberId != null) {
                markRead(a, call.memberId);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", a.get("id").getAsInt());
            o.addProperty("name", str(a, "name"));
            o.addProperty("content", str(a, "content"));
            o.addProperty("release_time", str(a, "release_time"));
            list.add(o);
        }
        // release_time is compared as text, so newest first holds only while every time has one
        // layout; count is the total before paging.
        list.sort(Comparator.comparing((JsonObject a) -> str(a, "release_time")).reversed());
        JsonObject d = new JsonObject();
        d.addProperty("count", list.size());
        d.add("list", page(list, call));
        return d;
    }

    private static JsonElement announcement(JsonObject state, Call call) {
        JsonObject a = byId(state, "announcements", "id", call.id);
        if (a == null) {
            throw new ApiError("1", "消息不存在");
        }
        // Opening an announcement marks it read for a signed-in member; a guest's read leaves no
        // record.
        if (call.memberId != null) {
            markRead(a, call.memberId);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", a.get("id").getAsInt());
        d.addProperty("name", str(a, "name"));
        d.addProperty("content", str(a, "content"));
        d.addProperty("release_time", str(a, "release_time"));
        return d;
    }

    private static void markRead(JsonObject announcement, String memberId) {
        // The isRead check keeps each member id at most once in read_by.
        if (!isRead(announcement, memberId)) {
            announcement.getAsJsonArray("read_by").add(memberId);
        }
    }

    // ---- helpers ----

    /** A goods list row as the list beans read it, priced for the member. */
    private static JsonObject listItem(JsonObject state, JsonObject g, JsonObject member) {
        // Builds on goodsBrief and adds the list-only fields, with the sales-count fields fixed at
        // 0.
        JsonObject warehouse = byId(state, "warehouses", "id", str(g, "warehouse_id"));
        JsonObject o = goodsBrief(g);
        o.addProperty("merchant_id", 1);
        o.addProperty("is_cross", "1".equals(str(warehouse, "is_cross")) ? 1 : 0);
        o.addProperty("base_csale", 0);
        o.addProperty("is_sku", g.getAsJsonArray("specs").size() > 1 ? 1 : 0);
        o.addProperty("csale", 0);
        o.addProperty("goods_csale", 0);
        o.addProperty("csale_show", 0);
        o.addProperty("goods_type", 1);
        // revenue is the text of the first flag, or empty when the goods has no flags.
        o.addProperty("revenue", g.getAsJsonArray("flags").size() > 0 ? g.getAsJsonArray("flags").get(0).getAsString() : "");
        o.addProperty("pageview", g.get("pageview").getAsInt());
        o.addProperty("expected_buy", g.get("expected_buy").getAsInt());
        o.addProperty("onsale_url", "");
        o.addProperty("act_type", 0);
        o.addProperty("is_promotion", 0);
        // discount depends on the member, so the same goods row differs between a guest and a VIP.
        o.addProperty("discount", discount(g, member));
        return o;
    }

    /** The goods' comments as the detail page lists them (state "comments" of the shopping routes). */
    private static JsonArray goodsComments(JsonObject state, String goodsId) {
        JsonArray list = new JsonArray();
        // A state without a comments array gives an empty list rather than an error.
        JsonElement all = state.get("comments");
        if (all == null || !all.isJsonArray()) {
            return list;
        }
        for (JsonElement e : all.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (!goodsId.equals(str(c, "goods_id"))) {
                continue;
            }
            JsonObject member = memberById(state, str(c, "member_id"));
            JsonObject o = new JsonObject();
            // A field stored on the comment wins; otherwise avatar and nickname come from the
            // member record, and a missing score counts as 5.
            o.addProperty("member_avatar", c.has("member_avatar") ? str(c, "member_avatar") : str(member, "avatar"));
            o.addProperty("nickname", c.has("nickname") ? str(c, "nickname") : str(member, "nickname"));
            o.addProperty("score", c.has("score") ? num(c, "score") : 5);
            o.addProperty("content", str(c, "content"));
            o.addProperty("created_time", str(c, "created_time"));
            list.add(o);
        }
        return list;
    }

    /**
     * A coupon of state "coupons" (the shopping routes' records) as the coupon rows read it:
     * rang_goods as text, is_upper when the member has taken as many as allowed.
     */
    private static JsonObject couponInfo(JsonObject state, JsonObject c, String memberId) {
        // Works on a deep copy, so neither the defaults nor is_upper are written into the stored
        // coupon.
        JsonObject o = c.deepCopy();
        // level is kept only when it is an array; any other form is dropped from the reply.
        if (o.has("level") && !o.get("level").isJsonArray()) {
            o.remove("level");
        }
        JsonElement range = c.get("goods_ids");
        // rang_goods follows the same rule as covers: only a non-empty goods_ids array limits the
        // coupon to those goods.
        o.addProperty("rang_goods", range != null && range.isJsonArray() && range.getAsJsonArray().size() > 0
                ? "指定商品可用" : "全部商品可用");
        // Each default is added as a number, and only where the key is absent or JSON null; stored
        // values, 0 included, are kept.
        String[][] defaults = {{"content_type", "1"}, {"coupon_val", "0"}, {"is_condition", "0"},
                {"condition_val", "0"}, {"coupon_sum", "0"}, {"send_num", "0"}, {"time_type", "1"},
                {"effect_time", "0"}, {"get_num", "0"}, {"channel", "0"}};
        for (String[] d : defaults) {
            if (!o.has(d[0]) || o.get(d[0]).isJsonNull()) {
                o.addProperty(d[0], Integer.parseInt(d[1]));
            }
        }
        for (String key : new String[]{"name", "card_color", "period_time", "dt_validity_begin", "dt_validity_end"}) {
            if (!o.has(key) || o.get(key).isJsonNull()) {
                o.addProperty(key, "");
            }
        }
        int had = 0;
        JsonArray taken = state.getAsJsonArray("member_coupons");
        // With no member_coupons or no member, the count stays 0.
        for (JsonElement e : taken == null || memberId == null ? new JsonArray() : taken) {
            JsonObject mine = e.getAsJsonObject();
            if (memberId.equals(str(mine, "member_id")) && str(c, "id").equals(str(mine, "coupon_id"))) {
                had++;
            }
        }
        int limit = o.get("get_num").getAsInt();
        // get_num 0 means no limit, so is_upper stays 0; with get_num 2, a member already holding
        // two gets is_upper 1.
        o.addProperty("is_upper", limit > 0 && had >= limit ? 1 : 0);
        return o;
    }

    /** One page of a list by page (1-based) and pagesize. */
    private static JsonArray page(List<JsonObject> list, Call call) {
        // A page below 1 reads as page 1; page 3 with pagesize 10 returns rows 20 to 29, or fewer
        // on the last page.
        int page = Math.max(call.intParam("page", 1), 1);
        int size = call.intParam("pagesize", 10);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            data.add(list.get(i));
        }
        return data;
    }

    /** The goods record by id; an unknown id gets errcode 1. */
    static JsonObject goods(JsonObject state, String id) {
        // Used by the handlers that need the record to exist; the ApiError ends the call with
        // errcode 1.
        JsonObject g = byId(state, "goods", "id", id);
        if (g == null) {
            throw new ApiError("1", "商品不存在");
        }
        return g;
    }

    private static JsonObject brand(JsonObject state, String id) {
        JsonObject b = byId(state, "brands", "id", id);
        if (b == null) {
            throw new ApiError("1", "品牌不存在");
        }
        return b;
    }

    /** The member's level; 0 for a guest. */
    private static int level(JsonObject member) {
        return member == null ? 0 : member.get("level").getAsInt();
    }

    /** VIP members (is_vip, or level 2 and up) pay the member price. */
    private static boolean entitled(JsonObject member) {
        // A guest is never entitled; either is_vip 1 or a level of 2 and up is enough.
        return member != null && (member.get("is_vip").getAsInt() == 1 || level(member) >= 2);
    }

    /** The member price as a whole percentage of the price. */
    private static int memberRatio(JsonObject g) {
        // Rounded to a whole percent: member_price 8.5 on price 12 is 70.83, which gives 71.
        return (int) Math.round(num(g, "member_price") * 100 / num(g, "price"));
    }

    /** The percentage of the price this member pays: 100 = the plain price. */
    private static int discount(JsonObject g, JsonObject member) {
        // A VIP with member_price 85 on price 100 gets 85; a guest or ordinary member gets 100.
        return entitled(member) ? memberRatio(g) : 100;
    }

    /** 1 not started, 2 under way, 3 over. */
    private static int vipDayStatus(JsonObject vip) {
        String now = now();
        // Times are compared as text, so the result depends on now() and formatTime writing one
        // sortable layout. At exactly start_time or end_time the status is 2.
        return now.compareTo(str(vip, "start_time")) < 0 ? 1 : now.compareTo(str(vip, "end_time")) > 0 ? 3 : 2;
    }

    /** The tax on the goods' price field at the warehouse's rate (in percent), as an amount. */
    private static String tax(JsonObject g, String priceField, double rate) {
        // rate is a percent: price 200 at rate 9.1 gives 18.2 before money formats it.
        return money(new BigDecimal(num(g, priceField) * rate / 100));
    }

    private static double num(JsonObject o, String key) {
        // The field must hold text that Double.parseDouble accepts.
        return Double.parseDouble(str(o, key));
    }

    private static boolean empty(String s) {
        // Blank text counts as empty, so a parameter made only of spaces turns its filter off.
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject image(String path) {
        JsonObject o = new JsonObject();
        o.addProperty("goods_img", path);
        return o;
    }


    /** A goods record as the lists show it: id, title, img (relative), prices, sales. */
    private static JsonObject goodsBrief(JsonObject g) {
        // img goes through rel, while the prices stay the stored text.
        JsonObject o = new JsonObject();
        o.addProperty("id", g.get("id").getAsInt());
        o.addProperty("title", str(g, "goods_name"));
        o.addProperty("img", rel(str(g, "goods_img")));
        o.addProperty("price", str(g, "price"));
        o.addProperty("original_price", str(g, "market_price"));
        o.addProperty("member_price", str(g, "member_price"));
        o.addProperty("sales", g.get("sales").getAsInt());
        o.addProperty("stock", g.get("stock").getAsInt());
        o.addProperty("shelve_at", str(g, "shelve_at"));
        return o;
    }

    /** An article as the home module and the article list read it (img_json as JSON text). */
    private static JsonObject articleItem(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"title", "intro", "content", "group_ids", "author", "author_intro",
                "author_img", "created_time", "updated_time"}) {
            o.addProperty(key, str(a, key));
        }
        o.addProperty("id", a.get("id").getAsInt());
        o.addProperty("read_num", a.get("read_num").getAsInt());
        // img_json is sent as its JSON text, not as a nested element.
        o.addProperty("img_json", a.get("img_json").toString());
        return o;
    }

    private static JsonObject link(int type, JsonElement id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        // id is the stored element itself, so it keeps its JSON type.
        o.add("id", id);
        o.addProperty("name", name);
        return o;
    }

    /** Announcements the member has not opened yet. */
    static int unreadCount(JsonObject state, String memberId) {
        // A state without announcements has 0 unread; otherwise each announcement whose read_by
        // lacks the member counts once.
        JsonArray announcements = state.getAsJsonArray("announcements");
        if (announcements == null) {
            return 0;
        }
        int count = 0;
        for (JsonElement e : announcements) {
            if (!isRead(e.getAsJsonObject(), memberId)) {
                count++;
            }
        }
        return count;
    }

    private static boolean isRead(JsonObject announcement, String memberId) {
        JsonArray readBy = announcement.getAsJsonArray("read_by");
        // read_by is matched against member ids as strings, the form markRead adds.
        return readBy != null && readBy.contains(new JsonPrimitive(memberId));
    }

    /** The record of state[key] whose idKey equals id, or null. */
    static JsonObject byId(JsonObject state, String key, String idKey, String id) {
        JsonArray array = state.getAsJsonArray(key);
        if (array == null || id == null) {
            return null;
        }
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            // Ids are compared as text through getAsString, so a numeric id matches a parameter
            // holding its text form. The first match is returned, and a record without idKey is
            // skipped.
            if (o.has(idKey) && id.equals(o.get(idKey).getAsString())) {
                return o;
            }
        }
        return null;
    }

    private static boolean containsId(JsonArray array, String id) {
        // Keeps brand rows unique within one category group.
        for (JsonElement e : array) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return true;
            }
        }
        return false;
    }

}
