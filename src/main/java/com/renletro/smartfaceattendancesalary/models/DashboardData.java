/*
 * Groups a dashboard response into four nested parts: the employee, today's details, a monthly
 * summary and shift data. Gson fills each part, and the getters return it as parsed; any part
 * whose key is missing is null.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardData {
    @SerializedName("employee")
    private Employee employee;

    @SerializedName("today")
    private TodayData today;

    @SerializedName("monthly_summary")
    private MonthlySummaryData monthlySummary;

    @SerializedName("shift")
    private ShiftData shift;

    public Employee getEmployee() {
        return employee;
    }

    public TodayData getToday() {
        return today;
    }

    public MonthlySummaryData getMonthlySummary() {
        return monthlySummary;
    }

    public ShiftData getShift() {
        return shift;
    }

    /**
     * Today's snapshot: the attendance record and punches, plus status, lateness, punch count and
     * date read directly from JSON, with nothing computed here.
     */
    public static class TodayData {
        @SerializedName("attendance")
        private Attendance attendance;

        @SerializedName("punches")
        private List<PunchData> punches;

        @SerializedName("working_hours")
        private Double workingHours;

        @SerializedName("status")
        private String status;

        /**
         * Gson reads is_late into this field, and it stays false if the key is absent.
         * totalPunches likewise defaults to 0, while the boxed workingHours stays null.
         */
        @SerializedName("is_late")
        private boolean isLate;

        @SerializedName("total_punches")
        private int totalPunches;

        @SerializedName("date")
        private String date;

        public Attendance getAttendance() { return attendance; }
        public List<PunchData> getPunches() { return punches; }
        public Double getWorkingHours() { return workingHours; }
        public String getStatus() { return status; }
        public boolean isLate() { return isLate; }
        public int getTotalPunches() { return totalPunches; }
        public String getDate() { return date; }
    }
}
