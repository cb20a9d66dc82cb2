/*
 * Holds one appointment entry as text: its id, appointment time, status, doctor, department, and
 * hospital name and address. Each getter and setter passes its value through unchanged, so a null
 * that is set stays null.
 */
package com.galvotia.hanxindemo.bean;

public class ProgressBean {
    private String appointment_time;
    private String department_name;
    private String doctor_name;
    private String hospital_address;
    private String hospital_name;
    private String id;
    /**
     * A free string with no fixed set of values checked here, so any comparison against it has to
     * use the exact text that the record carries.
     */
    private String status;

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getHospital_address() {
        return hospital_address;
    }

    public void setHospital_address(String hospital_address) {
        this.hospital_address = hospital_address;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
