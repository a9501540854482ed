/*
 * Holds the sign-in response (token, member id, invite code, gift) parsed by Gson, and keeps the
 * signed-in user across launches through PrefManager. saveUserInfo writes the bean both to a
 * static cache and, as JSON, to preferences under the key "SignInBean"; getInstance reads the
 * cache and falls back to parsing that stored JSON. Member id and token are kept under their own
 * preference keys, and getRSAToken packs the stored member id with the current time into JSON
 * handed to RSAUtil.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;
import com.sollario.shop.androidclient.network.GsonUtil;
import com.sollario.shop.androidclient.utils.RSAUtil;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInBean extends BaseBean implements Serializable {

    public static final String PREF_MEMBER_ID = "memberId";
    public static final String PREF_TOKEN = "token";
    private static SignInBean signInBean;
    private static final String TAG = "SignInBean";
    @SerializedName("data")
    private MemberData memberData;

    public MemberData getMemberData() {
        return memberData;
    }

    public void setMemberData(MemberData memberData) {
        this.memberData = memberData;
    }

    public static void saveMemberId(String memberId) {
        PrefManager.setPrefString(PREF_MEMBER_ID, memberId);
    }

    /**
     * Builds a JSON object of member_id, timestamp, merchant_id and weapp_id with the current time
     * in milliseconds, so the input to RSAUtil changes on every call; merchant_id and weapp_id go
     * in as the string "1", not the number. A put failure is only printed, and the token is still
     * built from whatever keys were added.
     */
    public static String getRSAToken() {
        String memberId = getMemberId();
        long timeStamp = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("member_id", memberId);
            jsonObject.put("timestamp", timeStamp);
            jsonObject.put("merchant_id", "1");
            jsonObject.put("weapp_id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonBody = RSAUtil.createRSAToken(jsonObject.toString());
        return jsonBody;
    }


    public static String getToken() {
        return PrefManager.getPrefString(PREF_TOKEN);
    }

    public static String getMemberId() {
        return PrefManager.getPrefString(PREF_MEMBER_ID);
    }

    public static synchronized void saveUserInfo(SignInBean signInBean) {
        SignInBean.signInBean = signInBean;
        PrefManager.setPrefString(TAG, GsonUtil.toJson(signInBean));
    }

    /**
     * Returns the cached bean and parses the stored JSON only while the cache is null, so if that
     * parse gives null the next call tries again. The same object goes to every caller, and
     * saveUserInfo replaces it under the same class lock.
     */
    public static synchronized SignInBean getInstance() {
        if (signInBean == null)
            signInBean = GsonUtil.parse(PrefManager.getPrefString(TAG), SignInBean.class);
        return signInBean;
    }

    public class MemberData {
        @SerializedName("token")
        private String token;
        @SerializedName("member_id")
        private String memberId;
        @SerializedName("invite_code")
        private String inviteCode;
        @SerializedName("gift")
        private Gift gift;

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public Gift getGift() {
            return gift;
        }

        public void setGift(Gift gift) {
            this.gift = gift;
        }
    }

    public class Gift {

        @SerializedName("amount")
        private String amount;
        @SerializedName("status")
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
