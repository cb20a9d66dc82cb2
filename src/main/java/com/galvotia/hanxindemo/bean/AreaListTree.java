/*
 * Flat holder for a province, a city and an area record at once, each level carrying the same four
 * string fields: id, areaname, parentid and shortname. Every field is reached only through a plain
 * getter and setter that store or return the value as given, with no checks, defaults or links
 * between levels, so any field never set stays null.
 */
package com.galvotia.hanxindemo.bean;

public class AreaListTree {
    /**
     * Province group; nothing in this class ties province_id to the city or area parentid values.
     */
    private String province_id;
    private String province_areaname;
    private String province_parentid;
    private String province_shortname;

    /**
     * City group, filled independently of the province group; the class never compares
     * city_parentid with province_id.
     */
    private String city_id;
    private String city_areaname;
    private String city_parentid;
    private String city_shortname;

    /**
     * Area group, the same four fields again; any match with city_id is up to whoever fills the
     * object.
     */
    private String area_id;
    private String area_areaname;
    private String area_parentid;
    private String area_shortname;

    /**
     * Returns null until setProvince_id has been called.
     */
    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_areaname() {
        return province_areaname;
    }

    public void setProvince_areaname(String province_areaname) {
        this.province_areaname = province_areaname;
    }

    public String getProvince_parentid() {
        return province_parentid;
    }

    public void setProvince_parentid(String province_parentid) {
        this.province_parentid = province_parentid;
    }

    public String getProvince_shortname() {
        return province_shortname;
    }

    public void setProvince_shortname(String province_shortname) {
        this.province_shortname = province_shortname;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_areaname() {
        return city_areaname;
    }

    public void setCity_areaname(String city_areaname) {
        this.city_areaname = city_areaname;
    }

    public String getCity_parentid() {
        return city_parentid;
    }

    public void setCity_parentid(String city_parentid) {
        this.city_parentid = city_parentid;
    }

    public String getCity_shortname() {
        return city_shortname;
    }

    public void setCity_shortname(String city_shortname) {
        this.city_shortname = city_shortname;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_areaname() {
        return area_areaname;
    }

    public void setArea_areaname(String area_areaname) {
        this.area_areaname = area_areaname;
    }

    public String getArea_parentid() {
        return area_parentid;
    }

    public void setArea_parentid(String area_parentid) {
        this.area_parentid = area_parentid;
    }

    public String getArea_shortname() {
        return area_shortname;
    }

    public void setArea_shortname(String area_shortname) {
        this.area_shortname = area_shortname;
    }
}
