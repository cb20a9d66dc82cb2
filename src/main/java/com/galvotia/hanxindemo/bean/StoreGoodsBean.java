/*
 * Holds one store product: id, code, name, description, image, link and type, market and
 * preferential prices, inventory, sales volume, click count, integral rebate, and collect and
 * special flags. Every field except is_special is a String stored exactly as set. is_special is an
 * Integer, so it can be null as well as any number, and unboxing a null from getIs_special() into
 * an int throws NullPointerException. Serializable lets an instance go wherever Java serialization
 * is used.
 */
package com.galvotia.hanxindemo.bean;

import java.io.Serializable;

public class StoreGoodsBean implements Serializable {
    private String click_count;
    private String code;
    private String description;
    private String id;
    private String img;
    private String integral_rebate;
    /**
     * A string, so nothing here decrements it or checks its range.
     */
    private String inventory;
    /**
     * Text, not a boolean, so any test on it has to compare strings.
     */
    private String is_collect;
    private Integer is_special;
    /**
     * Both prices are strings, and comparing them as text does not give numeric order; for example
     * "9" sorts after "10".
     */
    private String market_price;
    private String name;
    private String preferential_price;
    private String link;
    private String sales_volume;
    private String type;

    public String getClick_count() {
        return click_count;
    }

    public void setClick_count(String click_count) {
        this.click_count = click_count;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIntegral_rebate() {
        return integral_rebate;
    }

    public void setIntegral_rebate(String integral_rebate) {
        this.integral_rebate = integral_rebate;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public Integer getIs_special() {
        return is_special;
    }

    public void setIs_special(Integer is_special) {
        this.is_special = is_special;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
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

    public void setLink(String link) {
        this.link = link;
    }

    public String getSales_volume() {
        return sales_volume;
    }

    public void setSales_volume(String sales_volume) {
        this.sales_volume = sales_volume;
    }

    public void setType(String type) {
        this.type = type;
    }
}
