/*
 * Holds one member's uid, username and portrait as strings; each accessor only reads or writes its
 * own field, with no null or format checks.
 */
package com.galvotia.hanxindemo.bean;

public class GroupMember {
    private String portrait;
    private String uid;
    private String username;

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
