/*
 * Carries the text of one payment order: body, name, order number and price. Price is a String, so
 * no rounding or currency arithmetic happens here, and whatever text is set is returned unchanged.
 */
package com.galvotia.hanxindemo.bean;

public class PayObject {
    private String body;
    private String name;
    private String orderNo;
    private String price;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
