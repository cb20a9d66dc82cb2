/*
 * One favorite entry whose fields cover goods, articles and videos alike. CollectFragmentAdapter
 * treats a non-null name as a goods entry, and otherwise reads the title and excerpt.
 */
package com.galvotia.hanxindemo.bean;

public class CollectBeanTest {
    private String excerpt;
    private String id;
    /**
     * The picture address that the favorites row loads for every kind of entry.
     */
    private String image;
    private String post_url;
    private String title;
    private String type;
    /**
     * This field and video have setters but no getters, so they are stored but never read through
     * this bean.
     */
    private String link;
    /**
     * Whether this is null decides what a favorites row shows: a non-null name selects the price
     * and sales line.
     */
    private String name;
    private String preferential_price;
    private String sales_volume;
    private String video;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPost_url() {
        return post_url;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreferential_price() {
        return preferential_price;
    }

    public void setPreferential_price(String preferential_price) {
        this.preferential_price = preferential_price;
    }

    public String getSales_volume() {
        return sales_volume;
    }

    public void setSales_volume(String sales_volume) {
        this.sales_volume = sales_volume;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
