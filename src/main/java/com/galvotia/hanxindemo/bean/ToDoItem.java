/*
 * One to-do entry: its text is given at construction, and an id, a creation date and a time are
 * set later. Until they are set, _id is 0 and both dates are null.
 */
package com.galvotia.hanxindemo.bean;

import java.util.Date;

public class ToDoItem {
    private long _id;
    private String content;
    private Date createDate;
    private Date time;

    public ToDoItem(String content) {
        this.content = content;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
