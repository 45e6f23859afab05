/*
 * Parses the sections of a divided homepage menu: each section has a title, its menu items and a
 * list of page strings taken from "more".
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomepageDivideMenuInfo {

    private String title;
    private List<HomepageMenuInfo> homepageMenuInfos;
    /**
     * Filled from the "more" array, in order; an empty array gives an empty list, never null.
     */
    private List<String> pages;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HomepageMenuInfo> getHomepageMenuInfos() {
        return homepageMenuInfos;
    }

    public void setHomepageMenuInfos(List<HomepageMenuInfo> homepageMenuInfos) {
        this.homepageMenuInfos = homepageMenuInfos;
    }

    public List<String> getPages() {
        return pages;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    /**
     * Empty objects ({}) are skipped; each kept element needs "item", "title" and "more", or a
     * JSONException stops the whole parse.
     */
    public static List<HomepageDivideMenuInfo> parse(JSONArray array) throws JSONException {
        List<HomepageDivideMenuInfo> returnValue = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            if (object != null && object.length() > 0) {
                HomepageDivideMenuInfo singelInfo = new HomepageDivideMenuInfo();
                // Delegates to HomepageMenuInfo's array parser, which drops empty item objects.
                singelInfo.homepageMenuInfos = HomepageMenuInfo.parse(object
                        .getJSONArray("item"));
                singelInfo.title = object.getString("title");
                singelInfo.pages = new ArrayList<>();
                JSONArray pageArray = object.getJSONArray("more");
                for (int j = 0; j < pageArray.length(); j++) {
                    singelInfo.pages.add(pageArray.getString(j));
                }
                returnValue.add(singelInfo);
            }
        }
        return returnValue;
    }
}
