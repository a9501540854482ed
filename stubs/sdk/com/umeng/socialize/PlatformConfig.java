// Stand-in for the umeng share SDK, which no registry serves: holds the WeChat app id and secret
// given at start; the stand-in share service has no client to hand them to.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinAppId;
    private static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
