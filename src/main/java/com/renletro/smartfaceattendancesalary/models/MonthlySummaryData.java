/*
 * Monthly attendance totals parsed by Gson, kept as strings except for total work hours. Each
 * string getter returns "0" for a missing value, so callers can show or parse it without a null
 * check.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

public class MonthlySummaryData {

    @SerializedName("present_days")
    private String presentDays;

    @SerializedName("half_days")
    private String halfDays;

    @SerializedName("absent_days")
    private String absentDays;

    @SerializedName("late_days")
    private String lateDays;

    /**
     * The only boxed numeric field, and the only getter with no default: getTotalWorkHours()
     * returns null when total_work_hours is absent or JSON null.
     */
    @SerializedName("total_work_hours")
    private Double totalWorkHours;

    @SerializedName("total_work_minutes")
    private String totalWorkMinutes;

    @SerializedName("leave_days")
    private String leaveDays;

    @SerializedName("holidays")
    private String holidays;

    @SerializedName("total_days")
    private String totalDays;

    /**
     * Example: a response without absent_days leaves the field null, so getAbsentDays() returns
     * "0"; a received "3" is returned unchanged.
     */
    public String getAbsentDays() { return absentDays == null ? "0" : absentDays; }
    public String getHalfDays() { return halfDays == null ? "0" : halfDays; }

    public String getHolidays() { return holidays == null ? "0" : holidays; }

    public String getLateDays() { return lateDays == null ? "0" : lateDays; }
    public String getLeaveDays() { return leaveDays == null ? "0" : leaveDays; }

    public String getPresentDays() {
        return presentDays == null ? "0" : presentDays;
    }

    public String getTotalDays() { return totalDays == null ? "0" : totalDays; }
    public Double getTotalWorkHours() { return totalWorkHours; }
    public String getTotalWorkMinutes() { return totalWorkMinutes == null ? "0" : totalWorkMinutes; }

}
