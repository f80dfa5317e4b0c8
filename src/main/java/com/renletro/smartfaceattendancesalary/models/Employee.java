/*
 * Holds a full employee profile parsed by Gson, with plain getters plus two derived values. A
 * display name is joined from the name parts, and a face-registration flag is read from an
 * integer.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

public class Employee {
    @SerializedName("id")
    private int id;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("role")
    private String role;

    @SerializedName("employee_id")
    private String employeeId;

    @SerializedName("designation")
    private String designation;

    @SerializedName("department")
    private String department;

    @SerializedName("branch")
    private String branch;

    @SerializedName("shift")
    private String shift;

    /**
     * A primitive double, so a missing basic_salary reads 0.0 rather than null.
     */
    @SerializedName("basic_salary")
    private double basicSalary;

    @SerializedName("joining_date")
    private String joiningDate;

    @SerializedName("face_registered")
    private int faceRegistered;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Joins first and last name with one space and turns a null last name into empty text. For
     * example, firstName "Sam" with no last name gives "Sam " with a trailing space. The first
     * name is used as is.
     */
    public String getFullName() {
        return firstName + " " + (lastName != null ? lastName : "");
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getRole() {
        return role;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDepartment() {
        return department;
    }

    public String getBranch() {
        return branch;
    }

    public String getShift() {
        return shift;
    }

    public double getBasicSalary() {
        return basicSalary;
    }

    public String getJoiningDate() {
        return joiningDate;
    }

    /**
     * Only 1 counts as registered. Zero, a missing key (read as 0) or any other number gives
     * false; getFaceRegistered below returns the raw value.
     */
    public boolean isFaceRegistered() {
        return faceRegistered == 1;
    }

    public int getFaceRegistered() {
        return faceRegistered;
    }
}
