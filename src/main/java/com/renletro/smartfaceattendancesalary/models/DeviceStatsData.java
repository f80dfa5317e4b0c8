/*
 * Holds one day's device-level statistics: employee counts by state, punches so far, branch name,
 * a list of recent punches and the server's time string. Values are read as sent, and nothing here
 * checks that present plus absent equals the total.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceStatsData {
    /**
     * Missing count keys read 0 under Gson. recentPunches is null, not empty, when its key is
     * absent.
     */
    @SerializedName("total_employees")
    private int totalEmployees;

    @SerializedName("present_count")
    private int presentCount;

    @SerializedName("absent_count")
    private int absentCount;

    @SerializedName("late_count")
    private int lateCount;

    @SerializedName("total_punches_today")
    private int totalPunchesToday;

    @SerializedName("branch_name")
    private String branchName;

    @SerializedName("recent_punches")
    private List<RecentPunch> recentPunches;

    @SerializedName("server_time")
    private String serverTime;

    /**
     * One entry of recent_punches, with every field as a String. Its employee_id is a String,
     * while Attendance maps the same key to an int, so the key has different Java types across
     * these models.
     */
    public static class RecentPunch {
        @SerializedName("employee_id")
        private String employeeId;

        @SerializedName("employee_name")
        private String employeeName;

        @SerializedName("punch_type")
        private String punchType;

        @SerializedName("punch_time")
        private String punchTime;

        @SerializedName("status")
        private String status;

        public String getEmployeeId() { return employeeId; }
        public String getEmployeeName() { return employeeName; }
        public String getPunchType() { return punchType; }
        public String getPunchTime() { return punchTime; }
        public String getStatus() { return status; }
    }

    public int getTotalEmployees() {
        return totalEmployees;
    }

    public int getPresentCount() {
        return presentCount;
    }

    public int getAbsentCount() {
        return absentCount;
    }

    public int getLateCount() {
        return lateCount;
    }

    public int getTotalPunchesToday() {
        return totalPunchesToday;
    }

    public String getBranchName() {
        return branchName;
    }

    public List<RecentPunch> getRecentPunches() {
        return recentPunches;
    }

    public String getServerTime() {
        return serverTime;
    }
}
