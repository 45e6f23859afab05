/*
 * Turns small-image URLs into big-image URLs by plain path substitution.
 */
package com.brivetra.mall.im;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 操作现有链接的工具类...
 *
 */

public class UrlConverter {



    public static class UrlInfo {

        public String url = "";
        public String type = "";
        public String extra = "";


        @Override
        public String toString() {

            return url;
        }


    }


    public static String formatUrl(String thumbnailUrl) {

        UrlInfo i = parseUrl(thumbnailUrl);
        // toString returns only url, so setting type leaves the returned string unchanged.
        i.type = "b";

        return i.toString();
    }


    public static UrlInfo parseUrl(String url) {
        UrlInfo i = new UrlInfo();
        if (!TextUtils.isEmpty(url)) {
            i.url = url;

            // The first "/s/" becomes "/b/", e.g. "/img/s/a.jpg" to "/img/b/a.jpg". Then the first
            // "/s" followed by a digit loses its s, e.g. "/s2/a.jpg" to "/2/a.jpg". Null or empty
            // input yields url "".
            Matcher m = Pattern.compile("\\/s\\/").matcher(url);
            if (m.find()) {
                i.url = m.replaceFirst("/b/");
            }

            m = Pattern.compile("(\\/s)\\d").matcher(i.url);
            if (m.find()) {
                i.url = m.replaceFirst(m.group().replace("s", ""));
            }
        }

        return i;
    }
}
