package com.sollario.shop.androidclient.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads image addresses out of an HTML description.
 */
public final class HtmlStringParserUtil {
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    private HtmlStringParserUtil() {
    }

    /**
     * The src of every img tag, in order; protocol-relative ones ("//host/...") get https.
     */
    public static List<String> getHttpUrl(String html) {
        List<String> urlList = new ArrayList<>();
        if (html == null) {
            return urlList;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            String url = matcher.group(1);
            if (url.startsWith("//")) {
                url = "https:" + url;
            }
            urlList.add(url);
        }
        return urlList;
    }
}
