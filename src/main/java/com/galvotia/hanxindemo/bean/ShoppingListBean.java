/*
 * Holds one order: its id, order id, status, owner user id, seller phone and actual price, plus
 * lists of order entries, commodity ids and commodity names. The list setters keep the caller's
 * list reference, and getOrders returns that same reference, so a change made through either side
 * shows up in both. A null list stays null, because nothing creates an empty one.
 */
package com.galvotia.hanxindemo.bean;

import java.util.List;

public class ShoppingListBean {
    private String actual_price;
    private String id;
    private String order_id;
    private String order_sell_phone;
    private List<String> orders;
    private String status;
    private String user_id;
    /**
     * commodity_id and commodity_name are separate lists; nothing here keeps their sizes equal or
     * their entries paired by index.
     */
    private List<String> commodity_id;
    private List<String> commodity_name;

    public String getActual_price() {
        return actual_price;
    }

    public void setActual_price(String actual_price) {
        this.actual_price = actual_price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sell_phone() {
        return order_sell_phone;
    }

    public void setOrder_sell_phone(String order_sell_phone) {
        this.order_sell_phone = order_sell_phone;
    }

    public List<String> getOrders() {
        return orders;
    }

    public void setOrders(List<String> orders) {
        this.orders = orders;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCommodity_id(List<String> commodity_id) {
        this.commodity_id = commodity_id;
    }

    public void setCommodity_name(List<String> commodity_name) {
        this.commodity_name = commodity_name;
    }
}
