/*
 * Holds one record's title, content, create time, image, id and owner id as plain strings, with no
 * parsing or checks. It implements Serializable, so an instance can be passed wherever Java
 * serialization is required.
 */
package com.galvotia.hanxindemo.bean;

import java.io.Serializable;

public class DueBean implements Serializable {
    private String content;
    /**
     * Kept as the exact text given to the setter; no date format is checked or applied.
     */
    private String create_time;
    private String id;
    private String image;
    private String title;
    private String user_id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
