package com.galvotia.hanxindemo.bean;

public class ProgressBean {
    private String appointment_time;
    private String department_name;
    private String doctor_name;
    private String hospital_address;
    private String hospital_name;
    private String id;
    private String status;

    public String getAppointment_time() {
        return appointment_time;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getHospital_address() {
        return hospital_address;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
