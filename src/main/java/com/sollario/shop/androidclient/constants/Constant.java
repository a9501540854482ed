/*
 * Holds app-wide fixed values: ten small int codes, string keys in camelCase (KEY_*, INVITE_CODE,
 * order and refund keys), request parameter names (API_KEY_*, mostly snake_case), two error-field
 * names, account keys and absolute image addresses for level marks and a default avatar.
 * SCREEN_WIDTH is the only field that can change. Nothing here runs logic; each value takes effect
 * only where other code reads it by name.
 */
package com.sollario.shop.androidclient.constants;

/**
 * Every field but SCREEN_WIDTH is static final with a constant initializer, so Java copies these
 * values into the code that reads them; after changing one, rebuild everything that uses it.
 */
public class Constant {

    /**
     * The int codes run from 0x01 to 0x0A with no gaps and no repeats, so each one can be told
     * apart in a comparison or switch; a new code needs a value not yet taken.
     */
    public static final int DECODE = 0x01;
    public static final int DECODE_FAILED = 0x02;
    public static final int DECODE_SUCCEEDED = 0x03;
    /** 启动商品查询 */
    public static final int LAUNCH_PRODUCT_QUERY = 0x04;
    /** 退出 */
    public static final int QUIT = 0x05;
    public static final int RESTART_PREVIEW = 0x06;
    public static final int RETURN_SCAN_RESULT = 0x07;
    public static final int FLASH_OPEN = 0x08;
    public static final int FLASH_CLOSE = 0x09;
    /**
     * 0X0A is the same literal as 0x0A, decimal 10; Java accepts an upper-case X in the hex
     * prefix.
     */
    public static final int REQUEST_IMAGE = 0X0A;


    /**
     * These camelCase keys are separate from the API_KEY_* names below, although KEY_ID and
     * API_KEY_ID both hold "id" and so name the same key.
     */
    public static final String INVITE_CODE = "inviteCode";


    public static final String KEY_TITLE = "title";
    public static final String KEY_ARTICLE_ID = "articleId";
    public static final String KEY_ID = "id";
    public static final String KEY_STATUS = "status";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_TYPE = "type";
    public static final String KEY_GROUP_ID = "groupId";
    public static final String KEY_ACTIVE_ID = "activeId";
    public static final String KEY_CARNIVAL = "carnival";


    /**
     * "appId" is camelCase while most API_KEY_* values are snake_case, so copy the exact string
     * when adding a key rather than following the naming pattern.
     */
    public static final String API_KEY_APPID = "appId";

    public static final String API_DATA = "data";
    public static final String API_KEY_ID = "id";
    public static final String API_KEY_STATUS = "status";
    public static final String API_KEY_LEVEL = "level";
    public static final String API_KEY_ARTICLEID = "article_id";
    public static final String API_KEY_ORDERID = "order_id";
    public static final String API_KEY_ACTIVEID = "active_id";
    public static final String API_KEY_GROUPID = "group_id";
    public static final String API_KEY_SPECID = "spec_id";
    public static final String API_KEY_GOODSID = "goods_id";
    public static final String API_KEY_LIMIT = "limit";
    /**
     * The constant name reads differently from its value, "offset"; search for the value when
     * tracing where this key is set.
     */
    public static final String API_KEY_IFFSET = "offset";
    public static final String API_KEY_CITY = "city";
    public static final String API_KEY_DISTRICT = "district";
    public static final String API_KEY_QUANTITY = "quantity";
    public static final String API_KEY_TAGID = "tag_id";
    public static final String API_KEY_FROMTYPE = "fromtype";
    public static final String API_KEY_APISOURCE = "apisource";
    /**
     * Unlike its neighbours this holds a parameter value rather than a parameter name: the
     * platform label to pair with API_KEY_APISOURCE.
     */
    public static final String API_KEY_APISOURCE_VALUE = "Android";
    public static final String API_KEY_USEINTERGE = "use_interge";
    public static final String API_KEY_COUPONID = "coupon_id";
    public static final String API_KEY_STARS = "stars";
    public static final String API_KEY_IDENTITYCARD = "identity_card";
    public static final String API_KEY_IMAGES = "images";
    public static final String API_KEY_GROUPIDS = "group_ids";
    public static final String API_KEY_DESCRIBE = "describe";
    public static final String API_KEY_CAPTCHA = "captcha";
    public static final String API_KEY_CID = "cid";
    public static final String API_KEY_NAME = "name";
    public static final String API_KEY_CONTENT = "content";
    /**
     * currentPage, page and pagesize are three distinct strings that differ in case style, and
     * string keys are compared case-sensitively, so they cannot stand in for one another.
     */
    public static final String API_KEY_CURRENTPAGE = "currentPage";
    public static final String API_KEY_PAGE = "page";
    public static final String API_KEY_PAGESIZE = "pagesize";
    public static final String API_KEY_DELIVERYTYPE = "delivery_type";
    public static final String API_KEY_TYPE = "type";
    public static final String API_KEY_INVITECODE = "invite_code";
    public static final String API_KEY_AMOUNT = "amount";
    public static final String API_KEY_REFUNDID = "refund_id";
    public static final String API_KEY_IMAGE = "image";
    /**
     * API_ORDER_ID holds the same "order_id" as API_KEY_ORDERID, so the two constants name one
     * key; API_ORDER_SN differs from ORDER_SN further down ("order_sn" vs "orderSN").
     */
    public static final String API_ORDER_ID = "order_id";
    public static final String API_ORDER_SN = "order_sn";
    public static final String API_KEY_LICENSE = "license";
    public static final String API_KEY_ISREMITTANCE = "is_remittance";
    public static final String API_KEY_ISBMIKECE = "is_bmikece";
    public static final String API_KEY_CARDNAME = "card_name";
    public static final String API_KEY_BANKNAME = "bankname";
    public static final String API_KEY_ACCOUNT = "account";
    public static final String API_KEY_CARDNO = "card_no";
    public static final String API_KEY_REASON = "reason";
    public static final String API_KEY_MERCHANTID = "merchant_id";
    public static final String API_KEY_BRANCHBANKNAME = "branch_bank_name";
    public static final String API_KEY_ADDRESS = "address";
    public static final String API_KEY_MOBILE = "mobile";
    public static final String API_KEY_PACKAGEID = "package_id";
    public static final String API_KEY_ISDISCOUNT = "is_discount";
    public static final String API_KEY_SMSSTR = "sms_str";
    public static final String API_KEY_ORDERGOODSID = "order_goods_id";

    public static final String API_KEY_NICKNAME = "nick_name";
    public static final String API_KEY_AVATAR = "avatar";

    public static final String API_KEY_CART = "cart";
    public static final String API_KEY_IDS = "ids";
    public static final String API_KEY_CSALE = "csale";

    public static final String API_KEY_REMARK = "remark";
    public static final String API_KEY_PAYTYPE = "pay_type";
    public static final String API_KEY_TRADECHANNEL = "trade_channel";
    public static final String API_KEY_ADDRID = "addr_id";
    public static final String API_KEY_PRICE = "price";

    public static final String API_KEY_TIMESTAMP = "timestamp";
    public static final String API_KEY_ADDID = "add_id";

    public static final String API_KEY_USERBALANCE = "user_balance";

    public static final String API_KEY_ISDEFAULT = "is_default";
    public static final String API_KEY_CONSIGNEE = "consignee";
    public static final String API_KEY_COUNTRY = "country";
    public static final String API_KEY_PROVINCE = "province";
    public static final String API_KEY_ZIPCODE = "zipcode";

    public static final String API_KEY_TOKEN = "token";
    /**
     * pushId is camelCase among snake_case keys; keep the exact spelling.
     */
    public static final String API_KEY_PUSHID = "pushId";
    public static final String API_KEY_ACCOUNTNUMBER = "account_number";
    public static final String API_KEY_ACCOUNTSHORT = "accountshort";
    public static final String API_KEY_ACCOUNTTYPE = "account_type";
    public static final String API_KEY_SHELVEAT = "shelve_at";
    public static final String API_KEY_ISLOGIN = "is_login";
    public static final String API_KEY_GENDER = "gender";
    public static final String API_KEY_MEMBERID="member_id";
    public static final String API_KEY_ATTRIBUTE = "attribute";
    public static final String API_KEY_BMIKECE = "bmikece";
    public static final String API_KEY_GOODS_ALL = "all";
    public static final String API_KEY_GOODS_SELECTED = "selected";
    public static final String API_KEY_GOODS_SPEC_ID = "goods_spec_id";
    public static final String API_KEY_SHOPDESIGNID = "shop_design_id";
    public static final String API_KEY_FLUSH="flush";
    public static final String API_KEY_WEAPPID="weapp_id";
    public static final String API_KEY_WAY="way";


    /**
     * The two error-field names are kept apart from the request keys above.
     */
    public static final String API_ERROR_CODE = "errcode";
    public static final String API_ERROR_MSG = "errmsg";

    /**
     * USER_ACCOUNT and NEW_USER_ACCOUNT are different strings, so each names its own entry
     * wherever it is used as a key.
     */
    public static final String USER_ACCOUNT = "MONSAN_USER";
    public static final String NEW_USER_ACCOUNT = "MONSAN_NEW_USER";
    public static final String ACCOUNT_TYPE = "accountType";

    /**
     * The camelCase keys from REFUND_ID to ORDER_GOODS_ID mirror the snake_case refund_id,
     * order_sn, order_id and order_goods_id values above, but no pair shares a string, so one set
     * cannot replace the other.
     */
    public static final String REFUND_ID = "refundId";
    public static final String ORDER_IMG = "orderImage";
    public static final String ORDER_SN = "orderSN";
    public static final String ORDER_ID = "orderId";
    public static final String ORDER_GOODS_ID = "orderGoodsId";
    public static final String WX_APP_ID="YOUR_WX_APP_ID";

    public static final String HOME_GIFT="gift_status";

    public static final String INTENT_ZXING_CONFIG = "zxingConfig";
    public static final String CODED_CONTENT = "codedContent";
    public static final String CODED_BITMAP = "codedBitmap";
    /**
     * SCREEN_WIDTH is neither final nor a compile-time constant and starts at 0, so any read made
     * before something assigns it sees 0.
     */
    public static int SCREEN_WIDTH = 0;

    /**
     * The four level-mark addresses and DEFAULT_AVATAR share one host and path prefix, so moving
     * the images means editing all five.
     */
    public static final String levelPuMarkUrl = "https://cdn.shop.example/shop_applet/images/ic_putong@2x.png";
    public static final String levelVIPMarkUrl = "https://cdn.shop.example/shop_applet/images/ic_vip@2x.png";
    public static final String levelSVIPMarkUrl = "https://cdn.shop.example/shop_applet/images/ic_svip@2x.png";
    public static final String levelSenDuMarkUrl = "https://cdn.shop.example/shop_applet/images/ic_level_top@2x.png";

    public static final String DEFAULT_AVATAR = "https://cdn.shop.example/shop_applet/images/undraw_female_avatar_l3ey@2x.png";
}
