/*
 * Holds one cart line: commodity id and name, image, unit price, quantity and total price. The
 * numbers are kept as strings, so total_price is whatever was set and is never recomputed from
 * price and quantity. Serializable lets an instance go wherever Java serialization is used.
 */
package com.galvotia.hanxindemo.bean;

import java.io.Serializable;

public class ShoppingCartBean implements Serializable {
    private String commodity_name;
    private String id;
    private String total_price;
    private String image;
    private String price;
    private String quantity;

    public String getCommodity_name() {
        return commodity_name;
    }

    public void setCommodity_name(String commodity_name) {
        this.commodity_name = commodity_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
