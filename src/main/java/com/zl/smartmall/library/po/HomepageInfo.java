/*
 * Turns the homepage's JSON block list into HomepageInfo entries, one per supported layout, in
 * server order. For each block, parse reads the layout number, filters out unsupported layouts,
 * optionally reads a head and items, and maps the layout to a HomepageInfoViewType constant.
 * Layout 16 stores its items as a single HomepageDivideMenuContainerInfo; the other layouts with
 * content store HomepageMenuInfo items. Layouts 21 and 22 carry no head or items. When an
 * unsupported layout follows a kept layout 21, that 21 entry is dropped as well.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomepageInfo {
    private int layoutId;//布局类型
    /**
     * Derived from layoutId in parse, not read from JSON; layout 5 becomes 11, for example.
     */
    private int viewType;//视图类型
    private HomepageHeadInfo homepageHeadInfo; // 标题
    /**
     * Holds HomepageMenuInfo objects, or for layout 16 a single HomepageDivideMenuContainerInfo;
     * null for layouts 21 and 22.
     */
    private List homepageMenuInfos; // 内容
    /**
     * Read only when the block has "interval"; otherwise 0.
     */
    private long interval;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public HomepageHeadInfo getHomepageHeadInfo() {
        return homepageHeadInfo;
    }

    public void setHomepageHeadInfo(HomepageHeadInfo homepageHeadInfo) {
        this.homepageHeadInfo = homepageHeadInfo;
    }

    public List getHomepageMenuInfos() {
        return homepageMenuInfos;
    }

    public void setHomepageMenuInfos(List homepageMenuInfos) {
        this.homepageMenuInfos = homepageMenuInfos;
    }

    /**
     * A null array yields an empty list; empty objects are skipped without touching the removal
     * rule below.
     */
    public static List parse(JSONArray array) throws JSONException {
        List returnValue = new ArrayList();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            if (object != null && object.length() > 0) {
                HomepageInfo singelInfo = new HomepageInfo();
                singelInfo.layoutId = object.getInt("layout");

                // Supported layouts are 1 to 22 except 17 and 20; for example 17, 0 or 23 go to
                // the else branch.
                if (singelInfo.layoutId >= 1 && singelInfo.layoutId <= 22
                        && singelInfo.layoutId != 17 && singelInfo.layoutId != 20) {
                    if (object.has("interval")) {
                        singelInfo.interval = object.getLong("interval");
                    }
                    // Layouts 21 and 22 keep homepageHeadInfo and homepageMenuInfos null, so
                    // readers must check before use; every other layout needs "head" and "items"
                    // keys.
                    if (singelInfo.layoutId != 21 && singelInfo.layoutId != 22) {
                        singelInfo.homepageHeadInfo = HomepageHeadInfo.parse(object.getJSONObject("head"));
                        singelInfo.homepageMenuInfos = new ArrayList();
                        switch (singelInfo.layoutId) {
                            case 16:
                                singelInfo.homepageMenuInfos.addAll(HomepageDivideMenuContainerInfo.parse(object.getJSONArray("items")));
                                break;
                            default:
                                singelInfo.homepageMenuInfos.addAll(HomepageMenuInfo.parse(object.getJSONArray("items")));
                                break;
                        }
                    }

                    // Every layout that passed the range check has a case here, so viewType is
                    // always set; it would stay 0 (HOME_PAGE_STYLE_01) for an uncovered layout.
                    switch (singelInfo.layoutId) {
                        case 1:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_01;
                            break;
                        case 2:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_02;
                            break;
                        case 3:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_03;
                            break;
                        case 4:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_04;
                            break;
                        case 5:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_05;
                            break;
                        case 6:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_06;
                            break;
                        case 7:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_07;
                            break;
                        case 8:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_08;
                            break;
                        case 9:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_09;
                            break;
                        case 10:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_10;
                            break;
                        case 11:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_11;
                            break;
                        case 12:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_12;
                            break;
                        case 13:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_13;
                            break;
                        case 14:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_14;
                            break;
                        case 15:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_15;
                            break;
                        case 16:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_16;
                            break;
                        case 18:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_18;
                            break;
                        case 19:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_19;
                            break;
                        case 21:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_21;
                            break;
                        case 22:
                            singelInfo.viewType = HomepageInfoViewType.HOME_PAGE_STYLE_22;
                            break;
                    }
                    // Only blocks with a supported layout are added, so the list can be shorter
                    // than the input.
                    returnValue.add(singelInfo);
                } else {
                    //遇到不支持的布局时，移除紧挨其前的21类型布局
                    if (returnValue.size() > 0 && ((HomepageInfo) returnValue.get(returnValue.size() - 1)).getLayoutId() == 21){
                        returnValue.remove(returnValue.size() - 1);
                    }
                }
            }
        }
        return returnValue;
    }
}
