/*
 * Pairs a page title with the raw JSONArray of that page's entries. CollectViewPagerAdapter reads
 * only the title, for the page labels.
 */
package com.galvotia.hanxindemo.bean;

import org.json.JSONArray;

public class CollectBean {
    private JSONArray array;
    private String title;

    public JSONArray getArray() {
        return array;
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
