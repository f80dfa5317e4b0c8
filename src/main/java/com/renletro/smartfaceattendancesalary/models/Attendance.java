/*
 * Holds one day's attendance record. Gson maps snake_case JSON keys to private fields, and there
 * are getters but no setters, so a record is read-only once parsed.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

public class Attendance {
    @SerializedName("id")
    private int id;

    @SerializedName("employee_id")
    private int employeeId;

    @SerializedName("attendance_date")
    private String attendanceDate;

    @SerializedName("check_in")
    private String checkIn;

    @SerializedName("check_out")
    private String checkOut;

    /**
     * A primitive double reads 0 when the key is missing. A record without hours therefore looks
     * the same as one with zero hours; overtimeHours and lateMinutes behave the same way.
     */
    @SerializedName("working_hours")
    private double workingHours;

    @SerializedName("overtime_hours")
    private double overtimeHours;

    @SerializedName("late_minutes")
    private int lateMinutes;

    @SerializedName("status")
    private String status;

    /**
     * Kept as the raw integer from JSON, and getGeofenceOk returns it unchanged, with no
     * conversion to a boolean.
     */
    @SerializedName("geofence_ok")
    private int geofenceOk;

    public int getId() {
        return id;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }

    public double getWorkingHours() {
        return workingHours;
    }

    public double getOvertimeHours() {
        return overtimeHours;
    }

    public int getLateMinutes() {
        return lateMinutes;
    }

    public String getStatus() {
        return status;
    }

    public int getGeofenceOk() {
        return geofenceOk;
    }
}
