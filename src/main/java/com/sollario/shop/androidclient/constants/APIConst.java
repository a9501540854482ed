/*
 * Builds the client's backend URLs from one base address, chosen once when the class is first
 * initialized. Static initialization runs top to bottom. First isDebug is set, then the static
 * block picks BASE_URL and WX_GH_ID from it, then the shop.base.url system property may replace
 * BASE_URL. Only after that are the REQUEST_ constants concatenated from the final BASE_URL.
 * Because BASE_URL is not a compile-time constant, the REQUEST_ values are computed at run time
 * rather than copied into callers, and they cannot change once set.
 */
package com.sollario.shop.androidclient.constants;

/**
 * A final class that holds only static state; nothing in it needs an instance.
 */
public final class APIConst {
    /**
     * Read only once, by the static block; assigning it later leaves BASE_URL, WX_GH_ID and every
     * REQUEST_ URL as they were.
     */
    public static boolean isDebug = false;
    /**
     * Has no initializer, so it is null until the static block assigns it; any static field placed
     * above that block and built from BASE_URL would read null.
     */
    public static String BASE_URL;
    /**
     * Its empty initial value never survives initialization, because both branches of the static
     * block assign it.
     */
    public static String WX_GH_ID = "";


    /**
     * A literal compile-time constant, so it does not follow BASE_URL or the system property, and
     * javac copies its value into the classes that read it.
     */
    public static final String BASE_IMAGE_URL = "https://cdn.mall.example/";//图片域名
    /**
     * Not final and not set by the static block, so it keeps its initial value unless other code
     * assigns it.
     */
    public static String BASE_UPLOAD_IMAGE = "";

    static{
        if(APIConst.isDebug){
            APIConst.BASE_URL = "https://t2shop.mall.example";//测试域名
            WX_GH_ID = "YOUR_WX_GH_ID_DEBUG";
        }else{
            // Only a default: System.getProperty returns this value when shop.base.url is unset
            // and the property's value otherwise.
            APIConst.BASE_URL =  "https://shop.mall.example";//正式域名
            WX_GH_ID = "YOUR_WX_GH_ID";
        }
        // The system property shop.base.url points the app at another backend (e.g. the stand-in server).
        APIConst.BASE_URL = System.getProperty("shop.base.url", APIConst.BASE_URL);
    }

    public static final String REQUEST_LOGIN_IMAGE_VERCODE = BASE_URL + "/weapp/captcha.json";//登录图片验证码
    public static final String REQUEST_LOGIN_MESS_VERCODE = BASE_URL + "/weapp/send_message.json";//登录短信验证码
    public static final String REQUEST_LOGIN_MEMBER = BASE_URL + "/weapp/member/login.json";//登录

    public static final String REQUEST_REGISTER_MEMBER = BASE_URL + "/weapp/member/perfectinfo.json";//注册
    public static final String REQUEST_GOODS_CATEGORY_GROUP = BASE_URL + "/weapp/goods/goods_group.json";//商品分组信息
    /**
     * Ends in a slash rather than .json, so it is a prefix; joining a segment such as "42" gives
     * BASE_URL + "/weapp/goods/goods/42".
     */
    public static final String REQUEST_GOODS_ID_GROUP = BASE_URL + "/weapp/goods/goods/";
    public static final String REQUEST_GOODS_PROPS = BASE_URL + "/weapp/goods/goods_props/";//商品详情
    public static final String REQUEST_GOODS_SKU_GROUP = BASE_URL + "/weapp/goods/sku/";//sku分组信息
    public static final String REQUEST_ORDER = BASE_URL + "/weapp/order.json";//创建订单
    /**
     * The slash-ended counterpart of REQUEST_ORDER; appending "7" gives BASE_URL +
     * "/weapp/order/7".
     */
    public static final String REQUEST_ORDER_ID = BASE_URL + "/weapp/order/";
    public static final String REQUEST_GET_TOKEN = BASE_URL + "/weapp/member/get_token.json";//获取token
    public static final String REQUEST_REGION = BASE_URL + "/weapp/region.json";//省

    public static final String REQUEST_ADD_GET_ADDRESS = BASE_URL + "/weapp/addr.json";//地址新增和查询
    public static final String REQUEST_PUT_DELETE_ADDRESS = BASE_URL + "/weapp/addr/";//地址修改删除
    public static final String REQUEST_DEFAULT_ADDRESS = BASE_URL + "/weapp/addrdefault/";//地址默认
    /**
     * Holds the same string as REQUEST_ORDER, so both names point to one endpoint.
     */
    public static final String REQUEST_ORDER_LIST = BASE_URL +  "/weapp/order.json";
    /**
     * Ends in a slash like REQUEST_ORDER_ID, so a trailing segment completes it.
     */
    public static final String REQUEST_ORDER_CANCEL = BASE_URL +  "/weapp/order_cancel/";
    public static final String REQUEST_ORDER_DELIVERY =  BASE_URL +  "/weapp/delivery/";
    public static final String REQUEST_USER_CENTER =  BASE_URL +  "/weapp/usercenter.json";

    public static final String REQUEST_UPLOAD_IMAGE = BASE_URL +  "/weapp/attachment/qiniu.json";
    public static final String REQUEST_COMMENT = BASE_URL +  "/weapp/comment/";
    public static final String REQUEST_COMMENT_INFO = BASE_URL +  "/weapp/comment/info/";
    public static final String REQUEST_BOTTOM_FEATURES = BASE_URL +  "/weapp/features.json";
    public static final String REQUEST_HOME_COMPONENTS = BASE_URL +  "/weapp/components.json";
    public static final String REQUEST_MEMBER_INFO = BASE_URL +  "/weapp/memberinfo.json";


    public static final String REQUEST_CART = BASE_URL +  "/weapp/cart.json";
    public static final String REQUEST_CART_RECOMMEND = BASE_URL +  "/weapp/goods/goods.json";
    public static final String REQUEST_CART_DESTROY = BASE_URL +  "/weapp/cart/destroy.json";
    /**
     * The slash-ended form of REQUEST_CART, a prefix for a further path segment.
     */
    public static final String REQUEST_CART_ = BASE_URL +  "/weapp/cart/";
    public static final String REQUEST_CART_CHOOSE = BASE_URL +  "/weapp/cart/choose/";
    public static final String REQUEST_CART_CLEARING = BASE_URL +  "/weapp/cart/clearing.json";

    public static final String REQUEST_AGREEMENT = BASE_URL +  "/weapp/merchant/info/agreement.json";
    public static final String REQUEST_COUPON_LIST = BASE_URL +  "/weapp/coupon/order_usable_list.json";
    public static final String REQUEST_ORDER_VERIFY= BASE_URL +  "/weapp/order_verify/";
    public static final String REQUEST_ORDER_BUY = BASE_URL +  "/weapp/order_buy.json";
    public static final String REQUEST_ORDER_SUCCESS = BASE_URL +  "/weapp/order_success/";

    public static final String REQUEST_DOWNLOAD_POSTER= BASE_URL +  "/weapp/sharecard/getcard.json";
    public static final String REQUEST_REFUND = BASE_URL +  "/weapp/refund/get.json";
    public static final String REQUEST_REFUND_SUBMIT = BASE_URL +  "/weapp/refund/submit.json";
    public static final String REQUEST_REFUND_INFO = BASE_URL +  "/weapp/refund/info.json";
    public static final String REQUEST_REFUND_DETAIL = BASE_URL +  "/weapp/refund/details.json";
    public static final String REQUEST_LEVEL_CENTER = BASE_URL +  "/weapp/levelcenter.json";
    public static final String REQUEST_BMIKECE_RECHARGE = BASE_URL +  "/weapp/member/bmikece/recharge.json";
    public static final String REQUEST_MERCHANT_JOIN = BASE_URL +  "/weapp/merchant/info/join.json";
    public static final String REQUEST_MERCHANT_STANDARD = BASE_URL +  "/weapp/merchant/info/standard.json";
    public static final String REQUEST_MERCHANT_REMITTANCE= BASE_URL +  "/weapp/merchant/info/remittance.json";
    public static final String REQUEST_CASH_RECHARGE= BASE_URL +  "/weapp/member/bmikece/cashrecharge.json";

    public static final String REQUEST_HELP_LIST= BASE_URL +  "/weapp/merchant/helpList.json";
    public static final String REQUEST_POST_ADVISE= BASE_URL +  "/weapp/merchant/postAdive.json";
    public static final String REQUEST_SET_MEMBERINFO = BASE_URL +"/weapp/member/set_member_info.json";
    public static final String REQUEST_HELP_INFO= BASE_URL +  "/weapp/merchant/helpInfo/";
    public static final String REQUEST_BANLANCE_EARINGS = BASE_URL + "/weapp/member/banlance/earnings.json";

    public static final String REQUEST_BANLANCE_WITHDRAWING = BASE_URL +"/weapp/member/banlance/withdrawing.json";
    public static final String REQUEST_REFLECT_ACCOUNT = BASE_URL +"/weapp/reflect_account.json";
    /**
     * The slash-ended prefix that sits next to REQUEST_REFLECT_ACCOUNT, which ends in .json.
     */
    public static final String REQUEST_REFLECT_ACCOUNT_ = BASE_URL +"/weapp/reflect_account/";
    public static final String REQUEST_WITHDRAW_BANK = BASE_URL +"/weapp/member/withdraw/bank.json";
    public static final String REQUEST_WITHDRAW_BALANCETOBMIKECE = BASE_URL +"/weapp/member/bmikece/balancetobmikece.json";

    public static final String REQUEST_BANLANCE_LOG = BASE_URL +"/weapp/member/banlance/log.json";
    public static final String REQUEST_INFO_COOPERATION = BASE_URL +"/weapp/merchant/info/cooperation.json";
    public static final String REQUEST_INFO_PLATFORM = BASE_URL +"/weapp/merchant/info/platform.json";
    public static final String REQUEST_INFO_PRIVACY = BASE_URL +"/weapp/merchant/info/privacy.json";
    public static final String REQUEST_BMIKECE_LIST = BASE_URL +"/weapp/member/bmikece/list.json";

    public static final String REQUEST_COUPON_FORMEMBER = BASE_URL +"/weapp/coupon/formember.json";
    public static final String REQUEST_MY_TEAM = BASE_URL +"/weapp/member/team.json";
    public static final String REQUEST_MATERIAL_GROUP = BASE_URL +"/weapp/distrib/materialgroup.json";
    public static final String REQUEST_DISTRIB_MATERIAL = BASE_URL +"/weapp/distrib/material.json";
    public static final String REQUEST_DISTRIB_MATERIALDETAIL = BASE_URL +"/weapp/distrib/material/";
    public static final String REQUEST_BRAND_GROUP = BASE_URL +"/weapp/brand/group.json";

    public static final String REQUEST_BRAND_LIST = BASE_URL +"/weapp/brand/list.json";
    public static final String REQUEST_BRAND_INFO = BASE_URL +"/weapp/brand/info.json";
    public static final String REQUEST_BRAND_GOODS = BASE_URL +"/weapp/brand/goods.json";
    public static final String REQUEST_BRAND_ARTICLE = BASE_URL +"/weapp/brand/article.json";

    public static final String REQUEST_BRAND_ARTICLEDETAIL = BASE_URL +"/weapp/article/getonearticle/";
    public static final String REQUEST_SEARCH_KEYLIST = BASE_URL +"/weapp/search_key/list.json";
    public static final String REQUEST_ANNOUNCEMENT_LIST = BASE_URL +"/weapp/announcement/list.json";
    public static final String REQUEST_ANNOUNCEMENT_INFO = BASE_URL +"/weapp/announcement/info/";

    public static final String REQUEST_VIP_DAY = BASE_URL +"/weapp/vipday.json";
    /**
     * Like the other slash-ended entries, this is a prefix and not a complete endpoint.
     */
    public static final String REQUEST_PACKAGE = BASE_URL +"/weapp/package/";
    public static final String REQUEST_EXTEND_DELIVERY = BASE_URL +"/weapp/extend_delivery/";
    public static final String REQUEST_GOODS_COMMENT = BASE_URL +"/weapp/goods/comments/";
    public static final String REQUEST_ARTICLE_GETACTICLELIST = BASE_URL +"/weapp/article/getacticlelist.json";

    public static final String REQUEST_EDIT_MOBILE = BASE_URL +"/weapp/member/edit_mobile.json";
    /**
     * Built from the same BASE_URL as the rest, so the property override moves this endpoint too.
     */
    public static final String REQUEST_VERSION_UPGRADE = BASE_URL +"/weapp/version/upgrade.json";
    public static final String REQUEST_VIPDAY_DETAIL = BASE_URL +"/weapp/vipday/detail.json";
    public static final String REQUEST_COUPON_GIVE = BASE_URL +"/weapp/coupon/give.json";
    public static final String REQUEST_DISCOUNTS_DETAILS = BASE_URL +"/weapp/discounts/goods/details.json";

    public static final String REQUEST_ADDRESS_PARSE = BASE_URL +"/weapp/address/parse.json";
    public static final String REQUEST_PUSH_ID = BASE_URL +"/weapp/weixin/pushid.json";
    public static final String REQUEST_RIGHTS_CENTER = BASE_URL +"/weapp/rightscenter.json";
    public static final String REQUEST_NEW_WELFARE = BASE_URL +"/weapp/newwelfare.json";
    /**
     * The last REQUEST_ constant; any new one added below the static block gets the final BASE_URL
     * in the same way.
     */
    public static final String REQUEST_NEW_LOTTERY = BASE_URL +"/weapp/newwelfare/lottery.json";
}
