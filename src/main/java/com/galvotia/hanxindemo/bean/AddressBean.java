/*
 * Holds one shipping address as strings: recipient, region and detail, mobile, postal code, id and
 * default flag. It implements Serializable, so a whole address can travel as one extra in an
 * Intent or Bundle.
 */
package com.galvotia.hanxindemo.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private String consignee;
    private String consignee_address;
    /**
     * The street-level detail, kept separate from consignee_address.
     */
    private String consignee_address_detail;
    private String consignee_mobile;
    private String consignee_postal_code;
    private String id;
    /**
     * Kept as a string rather than a boolean, so any check on it works on its text.
     */
    private String is_default;
    /**
     * This field and user_id have setters but no getters, so values can be stored in the bean but
     * not read back through it.
     */
    private String consignee_address_ids;
    private String user_id;

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsignee_address() {
        return consignee_address;
    }

    public void setConsignee_address(String consignee_address) {
        this.consignee_address = consignee_address;
    }

    public String getConsignee_address_detail() {
        return consignee_address_detail;
    }

    public void setConsignee_address_detail(String consignee_address_detail) {
        this.consignee_address_detail = consignee_address_detail;
    }

    public String getConsignee_mobile() {
        return consignee_mobile;
    }

    public void setConsignee_mobile(String consignee_mobile) {
        this.consignee_mobile = consignee_mobile;
    }

    public String getConsignee_postal_code() {
        return consignee_postal_code;
    }

    public void setConsignee_postal_code(String consignee_postal_code) {
        this.consignee_postal_code = consignee_postal_code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public void setConsignee_address_ids(String consignee_address_ids) {
        this.consignee_address_ids = consignee_address_ids;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
