/*
 * Groups one month's attendance records with their MonthlySummaryData, as parsed by Gson; month
 * and year stay strings as received.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryData {

    @SerializedName("month")
    private String month;

    @SerializedName("year")
    private String year;

    @SerializedName("history")
    private List<Attendance> history;

    /**
     * Null when the summary key is absent, and then none of its "0" defaults apply.
     */
    @SerializedName("summary")
    private MonthlySummaryData summary;

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public List<Attendance> getHistory() {
        return history;
    }

    public MonthlySummaryData getSummary() {
        return summary;
    }
}
