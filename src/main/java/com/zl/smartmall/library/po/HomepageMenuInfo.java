/*
 * Parses one homepage menu item or a list of them: its link target from "location" and its display
 * content from "content". The single-object parse returns null for null or empty input, and the
 * array parse drops those nulls. Link data is kept as raw JSON text rather than parsed further.
 * Within "content", only "background" is required; interval, title, highlight and the period times
 * are read when present.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomepageMenuInfo implements HomepageMenu {
    private String path; // 链接类型
    /**
     * Holds the "data" object as JSON text, so readers must parse it again to use its fields.
     */
    private String data; // 链接内容
    private String title; //主题标题
    private String highlight; //特色
    /**
     * Picture URL strings in "background" order; stays null when "content" is empty.
     */
    private List picUrls; // 图片
    private long startTime; // 开始时间
    private long endTime; // 结束时间
    private long interval; // 图片轮播间隔

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List picUrls) {
        this.picUrls = picUrls;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    /**
     * Both "location" and "content" keys must exist, even if empty, or getJSONObject throws
     * JSONException.
     */
    public static HomepageMenuInfo parse(JSONObject object) throws JSONException {
        HomepageMenuInfo returnValue = null;
        if (object != null && object.length() > 0) {
            returnValue = new HomepageMenuInfo();
            JSONObject location = object.getJSONObject("location");
            if (location != null && location.length() > 0) {
                // Set only for a non-empty location; an empty one leaves data and path null.
                returnValue.data = location.getJSONObject("data").toString();
                returnValue.path = location.getString("path");
            }
            JSONObject content = object.getJSONObject("content");
            if (content != null && content.length() > 0) {
                returnValue.picUrls = new ArrayList();
                // Required for a non-empty content object; each entry is read as a string.
                JSONArray picArray = content.getJSONArray("background");
                for (int i = 0; picArray != null && i < picArray.length(); i++) {
                    returnValue.picUrls.add(picArray.getString(i));
                }
                if (content.has("intervaltime")) {
                    returnValue.interval = content.getLong("intervaltime");
                }
                if (content.has("title")) {
                    returnValue.title = content.getString("title");
                }
                if (content.has("highlight")) {
                    returnValue.highlight = content.getString("highlight");
                }
                // Start and end are each optional; a missing one stays 0.
                if (content.has("period")) {
                    JSONObject timeObject = content.getJSONObject("period");
                    if (timeObject.length() > 0) {
                        if (timeObject.has("start")) {
                            returnValue.startTime = timeObject.getLong("start");
                        }
                        if (timeObject.has("end")) {
                            returnValue.endTime = timeObject.getLong("end");
                        }
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * A null array gives an empty list; empty objects parse to null and are left out.
     */
    public static List parse(JSONArray array) throws JSONException {
        List returnValue = new ArrayList();
        for (int i = 0; array != null && i < array.length(); i++) {
            HomepageMenuInfo info = parse(array.getJSONObject(i));
            if (info != null) {
                returnValue.add(info);
            }
        }
        return returnValue;
    }
}
