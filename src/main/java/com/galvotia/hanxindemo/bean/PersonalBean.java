/*
 * Holds a person's profile text (name, age, sex, job, note, image) together with an appointment
 * date string and the ids of the chosen area, city, department and hospital. Every value is a
 * String stored unchanged, and a field never set stays null.
 */
package com.galvotia.hanxindemo.bean;

public class PersonalBean {
    /**
     * Text, not a number, so a non-numeric or negative age is accepted without any range check.
     */
    private String age;
    private String img;
    private String job;
    private String name;
    private String note;
    private String sex;
    /**
     * Kept apart from the four id fields below; nothing here checks that the date and the chosen
     * ids belong together.
     */
    private String appointment_data;
    private String area_id;
    private String city_id;
    private String department_id;
    private String hospital_id;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAppointment_data(String appointment_data) {
        this.appointment_data = appointment_data;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }
}
