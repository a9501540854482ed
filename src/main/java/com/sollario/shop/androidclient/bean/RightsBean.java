/*
 * Maps one rights or membership JSON response onto Java objects with Gson, where each
 * @SerializedName names the JSON key a field is filled from. The response's data object becomes a
 * RightsData holding season and quarter dates, join counts, condition targets, the member's level,
 * name and avatar, and a nested RightsViewSeting. That nested object groups a text field and image
 * lists whose items are RightsViewSetingVIP_SVIP, each an image URL plus an untyped link object.
 * No method here computes anything: callers read parsed values through getters, and keys absent
 * from the JSON leave numbers at zero and objects, strings and lists null.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills data from the "data" key; when that key is missing or null the field stays null, so
 * getData callers must check before reading nested values.
 */
public class RightsBean extends BaseBean {
    @SerializedName("data")
    private RightsData data;

    public RightsData getData() {
        return data;
    }

    public void setData(RightsData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so in Java terms each instance belongs to an enclosing RightsBean;
     * code that builds one by hand needs an outer instance, as in bean.new RightsData().
     */
    public class RightsData {
        /**
         * season_time and the quarter and join start and end times stay the raw strings sent, so
         * any parsing, time zone handling or comparison happens in the caller.
         */
        @SerializedName("season_time")
        private String seasonTime;
        /**
         * Each have_ field sits beside a field with the same key minus that prefix, such as
         * have_join_vip_number beside join_vip_number, with matching types; this class only stores
         * both and never relates or compares them.
         */
        @SerializedName("have_join_vip_number")
        private int haveJoinVipNumber;
        @SerializedName("have_join_svip_number")
        private int haveJoinSvipNumber;
        @SerializedName("quarter_start_time")
        private String quarterStartTime;
        @SerializedName("quarter_end_time")
        private String quarterEndTime;
        @SerializedName("join_start_time")
        private String joinStartTime;
        @SerializedName("join_end_time")
        private String joinEndTime;
        @SerializedName("join_svip_number")
        private int joinSvipNumber;
        @SerializedName("join_vip_number")
        private int joinVipNumber;
        @SerializedName("season")
        private String season;
        /**
         * The invite, gift and condition values are stored as the server sends them; zero is also
         * what a missing key gives, so a 0 here does not prove the key was present.
         */
        @SerializedName("have_quarter_svip_invite")
        private int haveQuarterSvipInvite;
        @SerializedName("have_quarter_top_invite")
        private int haveQuarterTopInvite;
        @SerializedName("have_svip_condition_gift")
        private int haveSvipConditionGift;
        @SerializedName("have_top_condition_svip_gift")
        private int haveTopConditionSvipGift;
        /**
         * The amount fields are float while the other counters are int, so a fractional value such
         * as 12.5 is kept here, whereas Gson fails the whole parse if 12.5 arrives for one of the
         * int fields.
         */
        @SerializedName("have_vip_condition_amount")
        private float haveVipConditionAmount;
        @SerializedName("have_vip_condition_invite")
        private int haveVipConditionInvite;
        /**
         * is_virtual arrives as a number, not a boolean, so callers test it against numeric
         * values, and a missing key reads as 0.
         */
        @SerializedName("is_virtual")
        private int isVirtual;
        /**
         * level and levelName both come straight from the response; nothing here checks that the
         * name matches the number.
         */
        @SerializedName("level")
        private int level;
        @SerializedName("level_name")
        private String levelName;
        @SerializedName("name")
        private String name;
        @SerializedName("quarter_svip_invite")
        private int quarterSvipInvite;
        @SerializedName("quarter_top_invite")
        private int quarterTopInvite;
        @SerializedName("svip_condition_gift")
        private int svipConditionGift;
        @SerializedName("top_condition_svip_gift")
        private int topConditionSvipGift;
        @SerializedName("vip_condition_amount")
        private float vipConditionAmount;
        @SerializedName("vip_condition_invite")
        private int vipConditionInvite;
        /**
         * avatar is kept as whatever string the server sends; no URL check or default is applied
         * here.
         */
        @SerializedName("avatar")
        private String avatar;

        /**
         * Gson binds this by the annotation value, not the Java name, so renaming the field or its
         * type leaves parsing unchanged as long as the string "rights_view_seting" stays the same.
         */
        @SerializedName("rights_view_seting")
        private RightsViewSeting rightsViewSeting;

        public String getQuarterStartTime() {
            return quarterStartTime;
        }

        public void setQuarterStartTime(String quarterStartTime) {
            this.quarterStartTime = quarterStartTime;
        }

        public String getQuarterEndTime() {
            return quarterEndTime;
        }

        public void setQuarterEndTime(String quarterEndTime) {
            this.quarterEndTime = quarterEndTime;
        }

        public String getJoinStartTime() {
            return joinStartTime;
        }

        public void setJoinStartTime(String joinStartTime) {
            this.joinStartTime = joinStartTime;
        }

        public String getJoinEndTime() {
            return joinEndTime;
        }

        public void setJoinEndTime(String joinEndTime) {
            this.joinEndTime = joinEndTime;
        }

        public int getJoinSvipNumber() {
            return joinSvipNumber;
        }

        public void setJoinSvipNumber(int joinSvipNumber) {
            this.joinSvipNumber = joinSvipNumber;
        }

        public int getJoinVipNumber() {
            return joinVipNumber;
        }

        public void setJoinVipNumber(int joinVipNumber) {
            this.joinVipNumber = joinVipNumber;
        }

        public int getHaveJoinSvipNumber() {
            return haveJoinSvipNumber;
        }

        public void setHaveJoinSvipNumber(int haveJoinSvipNumber) {
            this.haveJoinSvipNumber = haveJoinSvipNumber;
        }

        public int getHaveJoinVipNumber() {
            return haveJoinVipNumber;
        }

        public void setHaveJoinVipNumber(int haveJoinVipNumber) {
            this.haveJoinVipNumber = haveJoinVipNumber;
        }

        public String getSeason() {
            return season;
        }

        public void setSeason(String season) {
            this.season = season;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getHaveQuarterSvipInvite() {
            return haveQuarterSvipInvite;
        }

        public void setHaveQuarterSvipInvite(int haveQuarterSvipInvite) {
            this.haveQuarterSvipInvite = haveQuarterSvipInvite;
        }

        public int getHaveQuarterTopInvite() {
            return haveQuarterTopInvite;
        }

        public void setHaveQuarterTopInvite(int haveQuarterTopInvite) {
            this.haveQuarterTopInvite = haveQuarterTopInvite;
        }

        public int getHaveSvipConditionGift() {
            return haveSvipConditionGift;
        }

        public void setHaveSvipConditionGift(int haveSvipConditionGift) {
            this.haveSvipConditionGift = haveSvipConditionGift;
        }

        public int getHaveTopConditionSvipGift() {
            return haveTopConditionSvipGift;
        }

        public void setHaveTopConditionSvipGift(int haveTopConditionSvipGift) {
            this.haveTopConditionSvipGift = haveTopConditionSvipGift;
        }

        public float getHaveVipConditionAmount() {
            return haveVipConditionAmount;
        }

        public void setHaveVipConditionAmount(float haveVipConditionAmount) {
            this.haveVipConditionAmount = haveVipConditionAmount;
        }

        public int getHaveVipConditionInvite() {
            return haveVipConditionInvite;
        }

        public void setHaveVipConditionInvite(int haveVipConditionInvite) {
            this.haveVipConditionInvite = haveVipConditionInvite;
        }

        public int getIsVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(int isVirtual) {
            this.isVirtual = isVirtual;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getQuarterSvipInvite() {
            return quarterSvipInvite;
        }

        public void setQuarterSvipInvite(int quarterSvipInvite) {
            this.quarterSvipInvite = quarterSvipInvite;
        }

        public int getQuarterTopInvite() {
            return quarterTopInvite;
        }

        public void setQuarterTopInvite(int quarterTopInvite) {
            this.quarterTopInvite = quarterTopInvite;
        }

        public String getSeasonTime() {
            return seasonTime;
        }

        public void setSeasonTime(String seasonTime) {
            this.seasonTime = seasonTime;
        }

        public int getSvipConditionGift() {
            return svipConditionGift;
        }

        public void setSvipConditionGift(int svipConditionGift) {
            this.svipConditionGift = svipConditionGift;
        }

        public int getTopConditionSvipGift() {
            return topConditionSvipGift;
        }

        public void setTopConditionSvipGift(int topConditionSvipGift) {
            this.topConditionSvipGift = topConditionSvipGift;
        }

        public float getVipConditionAmount() {
            return vipConditionAmount;
        }

        public void setVipConditionAmount(float vipConditionAmount) {
            this.vipConditionAmount = vipConditionAmount;
        }

        public int getVipConditionInvite() {
            return vipConditionInvite;
        }

        public void setVipConditionInvite(int vipConditionInvite) {
            this.vipConditionInvite = vipConditionInvite;
        }

        /**
         * Returns the nested object itself, so changes made through it show in this RightsData;
         * null when the key was absent.
         */
        public RightsViewSeting getRightsViewSeting() {
            return rightsViewSeting;
        }

        public void setRightsViewSeting(RightsViewSeting rightsViewSeting) {
            this.rightsViewSeting = rightsViewSeting;
        }
    }

    /**
     * One text field plus seven image lists, all with the same item type, so code handling one
     * list can handle any of them; which list is used where is decided by callers.
     */
    public class RightsViewSeting {
        @SerializedName("vip_txt")
        private String vipTxt;
        /**
         * A missing or null JSON key leaves the matching list null rather than empty, so each list
         * needs a null check before iterating.
         */
        @SerializedName("banner")
        private List<RightsViewSetingVIP_SVIP> bannerList;
        @SerializedName("vip")
        private List<RightsViewSetingVIP_SVIP> vip;
        @SerializedName("svip")
        private List<RightsViewSetingVIP_SVIP> sVip;
        @SerializedName("vip_gift")
        private List<RightsViewSetingVIP_SVIP> vipGift;
        @SerializedName("svip_gift")
        private List<RightsViewSetingVIP_SVIP> svipGift;
        @SerializedName("vip_goods")
        private List<RightsViewSetingVIP_SVIP> vipGoods;
        @SerializedName("svip_goods")
        private List<RightsViewSetingVIP_SVIP> svipGoods;

        public String getVipTxt() {
            return vipTxt;
        }

        public void setVipTxt(String vipTxt) {
            this.vipTxt = vipTxt;
        }

        /**
         * Returns the list instance this bean holds, with no copy, so a caller that adds or
         * removes items changes what every other holder of this RightsViewSeting sees.
         */
        public List<RightsViewSetingVIP_SVIP> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<RightsViewSetingVIP_SVIP> bannerList) {
            this.bannerList = bannerList;
        }

        public List<RightsViewSetingVIP_SVIP> getVip() {
            return vip;
        }

        public void setVip(List<RightsViewSetingVIP_SVIP> vip) {
            this.vip = vip;
        }

        public List<RightsViewSetingVIP_SVIP> getsVip() {
            return sVip;
        }

        public void setsVip(List<RightsViewSetingVIP_SVIP> sVip) {
            this.sVip = sVip;
        }

        public List<RightsViewSetingVIP_SVIP> getVipGift() {
            return vipGift;
        }

        public void setVipGift(List<RightsViewSetingVIP_SVIP> vipGift) {
            this.vipGift = vipGift;
        }

        public List<RightsViewSetingVIP_SVIP> getSvipGift() {
            return svipGift;
        }

        public void setSvipGift(List<RightsViewSetingVIP_SVIP> svipGift) {
            this.svipGift = svipGift;
        }

        public List<RightsViewSetingVIP_SVIP> getVipGoods() {
            return vipGoods;
        }

        public void setVipGoods(List<RightsViewSetingVIP_SVIP> vipGoods) {
            this.vipGoods = vipGoods;
        }

        public List<RightsViewSetingVIP_SVIP> getSvipGoods() {
            return svipGoods;
        }

        public void setSvipGoods(List<RightsViewSetingVIP_SVIP> svipGoods) {
            this.svipGoods = svipGoods;
        }
    }

    /**
     * One image entry: imgUrl is the picture address as a string, and imgLink is kept as a raw
     * Gson JsonObject, so whatever keys it carries are preserved without a fixed schema and are
     * read with calls such as get("type").
     */
    public class RightsViewSetingVIP_SVIP {
        /**
         * Gson fails the parse of the whole response if this key holds a string, number or array
         * instead of an object; an explicit null or a missing key leaves the field null.
         */
        @SerializedName("img_link")
        private JsonObject imgLink;
        @SerializedName("img_url")
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public JsonObject getImgLink() {
            return imgLink;
        }

        public void setImgLink(JsonObject imgLink) {
            this.imgLink = imgLink;
        }
    }

    /**
     * Every field is a String, so if the JSON gives a number, such as an id of 42, Gson stores its
     * text form "42"; any key that is absent stays null.
     */
    public class ImgLink {

        @SerializedName("type")
        private String type;
        @SerializedName("name")
        private String name;
        @SerializedName("id")
        private String id;
        @SerializedName("miniType")
        private String miniType;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMiniType() {
            return miniType;
        }

        public void setMiniType(String miniType) {
            this.miniType = miniType;
        }
    }
}
