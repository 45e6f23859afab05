/*
 * Wraps a whole JSON array of divided menus into one entry so it can sit in a homepage menu list.
 * Implementing HomepageMenu lets it share that list with HomepageMenuInfo items.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomepageDivideMenuContainerInfo implements HomepageMenu {

    private List<HomepageDivideMenuInfo> homepageDivideMenuInfos;

    public List<HomepageDivideMenuInfo> getHomepageDivideMenuInfos() {
        return homepageDivideMenuInfos;
    }

    public void setHomepageDivideMenuInfos(List<HomepageDivideMenuInfo> homepageDivideMenuInfos) {
        this.homepageDivideMenuInfos = homepageDivideMenuInfos;
    }

    /**
     * Always returns a list of exactly one container, whose inner list holds one
     * HomepageDivideMenuInfo per non-empty element of array.
     */
    public static List<HomepageDivideMenuContainerInfo> parse(JSONArray array) throws JSONException {
        List<HomepageDivideMenuContainerInfo> returnValue = new ArrayList<>();
        HomepageDivideMenuContainerInfo info = new HomepageDivideMenuContainerInfo();
        info.homepageDivideMenuInfos = HomepageDivideMenuInfo.parse(array);
        returnValue.add(info);
        return returnValue;
    }
}
