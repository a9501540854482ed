/*
 * Turns a server link, given as a numeric type with an id and a name, into the screen it points
 * to. The JsonElement overload turns the id into text and passes it to the String overload. That
 * overload builds an Intent for the target activity, with the id or name as extras under the key
 * each target reads, and starts it from the caller's context. Web links are started through
 * WebViewActivity.startAction instead, and unknown types are only logged.
 */
package com.sollario.shop.androidclient.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonElement;
import com.sollario.shop.androidclient.ui.article.ArticleActivity;
import com.sollario.shop.androidclient.ui.brand.BrandActivity;
import com.sollario.shop.androidclient.ui.brand.BrandBuyerDetailActivity;
import com.sollario.shop.androidclient.ui.brand.BrandInfoActivity;
import com.sollario.shop.androidclient.ui.custom.CustomActivity;
import com.sollario.shop.androidclient.ui.custom.CustomizeActivity;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;
import com.sollario.shop.androidclient.ui.gift.GiftActivity;
import com.sollario.shop.androidclient.ui.goods.AllGoodsActivity;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.member.MemberActivity;
import com.sollario.shop.androidclient.ui.member.SenduActivity;
import com.sollario.shop.androidclient.ui.member.VIPActivity;
import com.sollario.shop.androidclient.ui.message.MessageActivity;
import com.sollario.shop.androidclient.ui.newerwelfare.NewerWActivity;
import com.sollario.shop.androidclient.ui.rank.RankActivity;
import com.sollario.shop.androidclient.ui.seckill.SeckillActivity;
import com.sollario.shop.androidclient.ui.usercenter.WebViewActivity;

/**
 * Description:链接跳转，把链接的 type / id / name 转到对应页面
 */
public class CommonTypeUtil {

    private static final String TAG = "CommonTypeUtil";

    /**
     * Values 4 to 8 have no constant and no case, so they fall into the default branch and open
     * nothing.
     */
    public static final int TYPE_GOODS_DETAIL = 1;    //商品详情，id 为商品 id
    public static final int TYPE_ALL_GOODS = 2;       //全部商品 / 优惠券商品，id 为优惠券 id
    public static final int TYPE_CART = 3;            //购物车
    public static final int TYPE_HOME = 9;            //首页
    public static final int TYPE_BRAND_HALL = 10;     //品牌馆
    public static final int TYPE_BRAND_INFO = 11;     //品牌详情，id 为品牌 id，name 为标题
    public static final int TYPE_ARTICLE_LIST = 12;   //文章列表，id 为分组 id
    public static final int TYPE_ARTICLE_DETAIL = 13; //文章详情，id 为文章 id
    public static final int TYPE_CUSTOMIZE_PAGE = 14; //装修页（首页样式），id 为 shop_design_id
    public static final int TYPE_CUSTOM_PAGE = 15;    //装修页，id 为 shop_design_id
    public static final int TYPE_MEMBER_DAY = 16;     //会员日
    public static final int TYPE_SECKILL = 17;        //秒杀，name 为标题
    public static final int TYPE_GIFT = 18;           //新人礼包
    public static final int TYPE_NEWER_WELFARE = 19;  //新人福利
    public static final int TYPE_RANK = 20;           //排行榜
    public static final int TYPE_VIP = 21;            //VIP
    public static final int TYPE_SENDU = 22;          //等级中心
    public static final int TYPE_MESSAGE = 23;        //消息
    public static final int TYPE_WEB = 24;            //网页，id 为地址，name 为标题

    /**
     * A null or JSON-null id becomes ""; a primitive gives its bare text, so 123 becomes "123" and
     * "abc" comes without quotes; arrays and objects are passed on as JSON text, for example
     * "[1,2]".
     */
    public static void skipActivity(Context context, int type, JsonElement id, String name) {
        String idString = "";
        if (id != null && !id.isJsonNull()) {
            idString = id.isJsonPrimitive() ? id.getAsString() : id.toString();
        }
        skipActivity(context, type, idString, name);
    }

    /**
     * The id is always passed on as a String extra, never as a number, whatever type the server
     * sent.
     */
    public static void skipActivity(Context context, int type, String id, String name) {
        Intent intent;
        switch (type) {
            case TYPE_GOODS_DETAIL:
                intent = new Intent(context, GoodsDetailActivity.class).putExtra("id", id);
                break;
            case TYPE_ALL_GOODS:
                intent = new Intent(context, AllGoodsActivity.class).putExtra("id", id);
                break;
            case TYPE_CART:
                // Cart and home both open MainActivity on a tab chosen by the INDEX_TAG extra; id
                // and name are ignored.
                intent = new Intent(context, MainActivity.class).putExtra(MainActivity.INDEX_TAG, MainActivity.MAIN_CART);
                break;
            case TYPE_HOME:
                intent = new Intent(context, MainActivity.class).putExtra(MainActivity.INDEX_TAG, MainActivity.MAIN_HOME);
                break;
            case TYPE_BRAND_HALL:
                intent = new Intent(context, BrandActivity.class);
                break;
            case TYPE_BRAND_INFO:
                // The link's name travels as the "title" extra.
                intent = new Intent(context, BrandInfoActivity.class).putExtra("id", id).putExtra("title", name);
                break;
            case TYPE_ARTICLE_LIST:
                // The article list reads its id under ArticleActivity's own key, while an article
                // detail goes to BrandBuyerDetailActivity under "articleId".
                intent = new Intent(context, ArticleActivity.class).putExtra(ArticleActivity.KEY_GROUP_IDS, id);
                break;
            case TYPE_ARTICLE_DETAIL:
                intent = new Intent(context, BrandBuyerDetailActivity.class).putExtra("articleId", id);
                break;
            case TYPE_CUSTOMIZE_PAGE:
                // Both page types pass the id as "shop_design_id" and differ only in the activity
                // they open.
                intent = new Intent(context, CustomizeActivity.class).putExtra("shop_design_id", id);
                break;
            case TYPE_CUSTOM_PAGE:
                intent = new Intent(context, CustomActivity.class).putExtra("shop_design_id", id);
                break;
            case TYPE_MEMBER_DAY:
                intent = new Intent(context, MemberActivity.class);
                break;
            case TYPE_SECKILL:
                intent = new Intent(context, SeckillActivity.class).putExtra("title", name);
                break;
            case TYPE_GIFT:
                intent = new Intent(context, GiftActivity.class);
                break;
            case TYPE_NEWER_WELFARE:
                intent = new Intent(context, NewerWActivity.class);
                break;
            case TYPE_RANK:
                intent = new Intent(context, RankActivity.class);
                break;
            case TYPE_VIP:
                intent = new Intent(context, VIPActivity.class);
                break;
            case TYPE_SENDU:
                intent = new Intent(context, SenduActivity.class);
                break;
            case TYPE_MESSAGE:
                intent = new Intent(context, MessageActivity.class);
                break;
            case TYPE_WEB:
                // The arguments go as title (name) first, then address (id); the early return
                // skips the startActivity below.
                WebViewActivity.startAction(context, name, id);
                return;
            default:
                // An unknown type logs and returns, starting nothing and throwing nothing.
                Log.e(TAG, "unknown link type:" + type);
                return;
        }
        context.startActivity(intent);
    }
}
