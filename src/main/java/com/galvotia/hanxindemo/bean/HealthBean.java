/*
 * Holds one list item as strings: id, title, excerpt, type, a post_url and a url. Every value is
 * stored exactly as set, with no validation, and a field never set stays null.
 */
package com.galvotia.hanxindemo.bean;

public class HealthBean {
    private String id;
    private String post_url;
    private String excerpt;
    private String title;
    /**
     * Free text; no set of allowed values is checked here.
     */
    private String type;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
