/*
 * Holds one video item as strings set unchanged: id, title, excerpt, type, a url, a post url and a
 * video value. Serializable lets it go wherever Java serialization is used. url and video are kept
 * apart, so setting one leaves the other as it was, which is null by default.
 */
package com.galvotia.hanxindemo.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {
    private String url;
    private String excerpt;
    private String id;
    private String post_url;
    private String title;
    private String type;
    private String video;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
