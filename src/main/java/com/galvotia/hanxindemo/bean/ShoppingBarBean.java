/*
 * Describes one entry with a name, a link, a type and an icon. All four are stored unchanged as
 * strings.
 */
package com.galvotia.hanxindemo.bean;

public class ShoppingBarBean {
    private String link;
    private String name;
    private String type;
    private String icon;

    public String getLink() {
        return link;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
