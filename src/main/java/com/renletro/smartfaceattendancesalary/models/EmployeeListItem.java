/*
 * One row of an employee list, combining identity, department and branch names, account status,
 * face registration and today's check-in, check-out and hours in a single Gson-mapped object. The
 * department and branch keys differ from those in Employee, so the two classes cannot read each
 * other's JSON interchangeably.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

public class EmployeeListItem {
    @SerializedName("id")
    private int id;

    @SerializedName("employee_id")
    private String employeeId;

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

    @SerializedName("designation")
    private String designation;

    @SerializedName("department_name")
    private String departmentName;

    @SerializedName("branch_name")
    private String branchName;

    /**
     * A raw integer status, returned as is by getStatus and not interpreted anywhere in this
     * class.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("face_registered")
    private int faceRegistered;

    @SerializedName("registered_at")
    private String registeredAt;

    @SerializedName("attendance_status")
    private String attendanceStatus;

    @SerializedName("check_in")
    private String checkIn;

    @SerializedName("check_out")
    private String checkOut;

    /**
     * A boxed Double, so a row without hours yields null rather than 0, and callers must check
     * before unboxing it.
     */
    @SerializedName("working_hours")
    private Double workingHours;

    public int getId() {
        return id;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Same rule as Employee.getFullName: a null last name gives a trailing space, for example "Sam
     * " for first name Sam.
     */
    public String getFullName() {
        return firstName + " " + (lastName != null ? lastName : "");
    }

    public String getLastName() {
        return lastName;
    }

    public String getRole() {
        return role;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getBranchName() {
        return branchName;
    }

    public int getStatus() {
        return status;
    }

    public int getFaceRegistered() {
        return faceRegistered;
    }

    /**
     * True only when the value is exactly 1; a missing key reads as 0 and gives false.
     */
    public boolean isFaceRegistered() {
        return faceRegistered == 1;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }

    public Double getWorkingHours() {
        return workingHours;
    }

    public String getRegisteredAt() {
        return registeredAt;
    }
}
