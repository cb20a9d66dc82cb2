/*
 * Describes one doctor together with that doctor's chat group: group fields, hospital and
 * department, and personal details, all kept as strings. Being Serializable lets a whole bean go
 * into an Intent or Bundle extra. Many fields have only setters, so they are filled in but cannot
 * be read back through the bean.
 */
package com.galvotia.hanxindemo.bean;

import java.io.Serializable;

public class ConsultBean implements Serializable {
    /**
     * MessageListAdapter passes this id to EMChatManager.getConversation, so it must be the chat
     * group's id for the row to show that group's messages and unread count.
     */
    private String group_id;
    private String group_is_proprietaryt;
    /**
     * The title text of the message-list row.
     */
    private String group_name;
    private String age;
    private String appointment_data;
    private String department_id;
    private String department_name;
    private String group_affiliations_count;
    private String group_allowinvites;
    private String group_description;
    private String group_maxusers;
    private String group_membersonly;
    private String group_no;
    /**
     * Loaded by URL as the picture in the message-list row.
     */
    private String group_portrait;
    private String group_public;
    private String hospital_address;
    private String hospital_id;
    /**
     * Shown with department_name in consult rows, and without it in the message preview when there
     * are no messages yet.
     */
    private String hospital_name;
    /**
     * Shown as the third line of a consult row.
     */
    private String individual_signature;
    /**
     * The doctor's name, shown in consult rows and used in the message preview when the group has
     * no messages yet.
     */
    private String name;
    /**
     * The doctor's own picture, separate from group_portrait, loaded in consult rows.
     */
    private String portrait;
    private String sex;
    private String uid;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_is_proprietaryt() {
        return group_is_proprietaryt;
    }

    public void setGroup_is_proprietaryt(String group_is_proprietaryt) {
        this.group_is_proprietaryt = group_is_proprietaryt;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAppointment_data(String appointment_data) {
        this.appointment_data = appointment_data;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public void setGroup_affiliations_count(String group_affiliations_count) {
        this.group_affiliations_count = group_affiliations_count;
    }

    public void setGroup_allowinvites(String group_allowinvites) {
        this.group_allowinvites = group_allowinvites;
    }

    public void setGroup_description(String group_description) {
        this.group_description = group_description;
    }

    public void setGroup_maxusers(String group_maxusers) {
        this.group_maxusers = group_maxusers;
    }

    public void setGroup_membersonly(String group_membersonly) {
        this.group_membersonly = group_membersonly;
    }

    public void setGroup_no(String group_no) {
        this.group_no = group_no;
    }

    public String getGroup_portrait() {
        return group_portrait;
    }

    public void setGroup_portrait(String group_portrait) {
        this.group_portrait = group_portrait;
    }

    public void setGroup_public(String group_public) {
        this.group_public = group_public;
    }

    public void setHospital_address(String hospital_address) {
        this.hospital_address = hospital_address;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getIndividual_signature() {
        return individual_signature;
    }

    public void setIndividual_signature(String individual_signature) {
        this.individual_signature = individual_signature;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
