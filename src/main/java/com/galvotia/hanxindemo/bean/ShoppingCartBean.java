package com.galvotia.hanxindemo.bean;

import java.io.Serializable;

public class ShoppingCartBean implements Serializable {
    private String commodity_name;
    private String id;
    private String total_price;

    public String getCommodity_name() {
        return commodity_name;
    }

    public String getId() {
        return id;
    }

    public String getTotal_price() {
        return total_price;
    }
}
