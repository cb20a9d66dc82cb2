/*
 * Holds the fields of one subscription or appointment: a person (name, age, sex, uid, portrait,
 * signature), hospital, department and doctor entries, an appointment date and a group number. The
 * fields come in two families. The List-prefixed id and name fields sit apart from the plain
 * hospital_id, department_id and name fields, so setting hospitalList_id leaves hospital_id
 * unchanged. Every value is a String stored unchanged, and Serializable lets an instance go
 * wherever Java serialization is used.
 */
package com.galvotia.hanxindemo.bean;

import java.io.Serializable;

public class SubscribeBean implements Serializable {
    /**
     * The id and name of each List pair are separate fields; to keep a pair matched, a caller has
     * to set both.
     */
    private String departmentList_id;
    private String departmentList_name;
    private String department_name;
    /**
     * A separate string from appointment_data below; nothing copies one into the other.
     */
    private String doctorList_appointment_data;
    private String doctorList_id;
    private String doctorList_name;
    private String hospitalList_id;
    private String hospitalList_name;
    private String hospital_name;
    /**
     * Independent of doctorList_name; each field holds only what its own setter was given, and
     * null until then.
     */
    private String name;
    private String age;
    private String appointment_data;
    private String department_id;
    /**
     * Text with no format or length checked.
     */
    private String group_no;
    private String hospital_address;
    private String hospital_id;
    private String individual_signature;
    private String portrait;
    private String sex;
    private String uid;

    public String getDepartmentList_id() {
        return departmentList_id;
    }

    public void setDepartmentList_id(String departmentList_id) {
        this.departmentList_id = departmentList_id;
    }

    public String getDepartmentList_name() {
        return departmentList_name;
    }

    public void setDepartmentList_name(String departmentList_name) {
        this.departmentList_name = departmentList_name;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getDoctorList_appointment_data() {
        return doctorList_appointment_data;
    }

    public void setDoctorList_appointment_data(String doctorList_appointment_data) {
        this.doctorList_appointment_data = doctorList_appointment_data;
    }

    public String getDoctorList_id() {
        return doctorList_id;
    }

    public void setDoctorList_id(String doctorList_id) {
        this.doctorList_id = doctorList_id;
    }

    public String getDoctorList_name() {
        return doctorList_name;
    }

    public void setDoctorList_name(String doctorList_name) {
        this.doctorList_name = doctorList_name;
    }

    public String getHospitalList_id() {
        return hospitalList_id;
    }

    public void setHospitalList_id(String hospitalList_id) {
        this.hospitalList_id = hospitalList_id;
    }

    public String getHospitalList_name() {
        return hospitalList_name;
    }

    public void setHospitalList_name(String hospitalList_name) {
        this.hospitalList_name = hospitalList_name;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAppointment_data(String appointment_data) {
        this.appointment_data = appointment_data;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public void setGroup_no(String group_no) {
        this.group_no = group_no;
    }

    public void setHospital_address(String hospital_address) {
        this.hospital_address = hospital_address;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public void setIndividual_signature(String individual_signature) {
        this.individual_signature = individual_signature;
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
