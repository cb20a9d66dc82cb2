/*
 * Describes one entry with an ad type, a bound id, a post url, a url and its own id. All are
 * stored as strings exactly as set, with no check that ad_type and bind_id agree.
 */
package com.galvotia.hanxindemo.bean;

public class ShuffingFigureBean {
    private String ad_type;
    private String bind_id;
    private String post_url;
    private String url;
    private String id;

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getBind_id() {
        return bind_id;
    }

    public void setBind_id(String bind_id) {
        this.bind_id = bind_id;
    }

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
    }
}
