/*
 * Collects the pieces of one share action: a title and its link, body text, a comment, a site, a
 * page url, an image path and an image url. The fields are independent, so setting imagePath
 * leaves imageUrl untouched and the reverse. Every value is kept as a plain string, with no check
 * on paths or urls.
 */
package com.galvotia.hanxindemo.bean;

public class ShareModel {
    private String comment;
    private String imagePath;
    private String site;
    private String text;
    private String title;
    private String titleUrl;
    private String url;
    private String imageUrl;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
