/*
 * Holds one face-recognition punch result as read by Gson from JSON, with each field bound to a
 * snake_case key through @SerializedName. Gson writes the private fields directly, so the setters
 * serve only code that builds or edits an instance itself. The getters return the stored values as
 * they are, with no defaults applied.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

public class FacePunchData {
    @SerializedName("employee_id") private int employeeId;
    @SerializedName("employee_name") private String employeeName;
    @SerializedName("employee_code") private String employeeCode;
    @SerializedName("punch_type") private String punchType;
    @SerializedName("punch_time") private String punchTime;
    /**
     * Bound to the key is_duplicate, but its accessors are isDuplicate() and setDuplicate(), not
     * an is-prefixed setter.
     */
    @SerializedName("is_duplicate") private boolean isDuplicate;
    @SerializedName("is_late") private boolean isLate;
    /**
     * Boxed Double, so a missing or JSON null working_hours stays null rather than 0.0. Check it
     * for null before unboxing; the primitive fields instead fall back to 0 or false.
     */
    @SerializedName("working_hours") private Double workingHours;
    @SerializedName("total_punches_today") private int totalPunchesToday;
    @SerializedName("attendance_status") private String attendanceStatus;
    @SerializedName("distance_from_office") private String distanceFromOffice;
    @SerializedName("geofence_ok") private boolean geofenceOk;
    /**
     * Primitive double, so an absent similarity key reads as 0.0, which cannot be told apart from
     * a real score of zero.
     */
    @SerializedName("similarity") private double similarity;

    public int getEmployeeId() { return employeeId; }
    public String getEmployeeName() { return employeeName; }
    public String getEmployeeCode() { return employeeCode; }
    public String getPunchType() { return punchType; }
    public String getPunchTime() { return punchTime; }
    public boolean isDuplicate() { return isDuplicate; }
    public boolean isLate() { return isLate; }
    public Double getWorkingHours() { return workingHours; }
    public int getTotalPunchesToday() { return totalPunchesToday; }
    public String getAttendanceStatus() { return attendanceStatus; }
    public String getDistanceFromOffice() { return distanceFromOffice; }
    public boolean isGeofenceOk() { return geofenceOk; }
    public double getSimilarity() { return similarity; }

    public void setEmployeeId(int v) { employeeId = v; }
    public void setEmployeeName(String v) { employeeName = v; }
    public void setEmployeeCode(String v) { employeeCode = v; }
    public void setPunchType(String v) { punchType = v; }
    public void setPunchTime(String v) { punchTime = v; }
    public void setDuplicate(boolean v) { isDuplicate = v; }
    public void setLate(boolean v) { isLate = v; }
    public void setWorkingHours(Double d) { this.workingHours = d; }
    public void setTotalPunchesToday(int n) { totalPunchesToday = n; }
    public void setAttendanceStatus(String s) { attendanceStatus = s; }
    public void setDistanceFromOffice(String s) { distanceFromOffice = s; }
    public void setGeofenceOk(boolean b) { geofenceOk = b; }
    public void setSimilarity(double d) { similarity = d; }
}
