/*
 * Read-only summary of registration counts, today's attendance counts and a list of employees,
 * filled by Gson from snake_case keys. The class neither computes nor cross-checks the counts:
 * each getter returns whatever was parsed, and absent counts read as 0.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaceSummaryData {
    @SerializedName("total_employees") private int totalEmployees;
    @SerializedName("registered_count") private int registeredCount;
    @SerializedName("unregistered_count") private int unregisteredCount;
    @SerializedName("present_today") private int presentToday;
    @SerializedName("absent_today") private int absentToday;
    @SerializedName("late_today") private int lateToday;
    @SerializedName("reverify_count") private int reverifyCount;
    /**
     * Left null, not empty, when the employees key is absent, so check for null before iterating.
     */
    @SerializedName("employees") private List<EmployeeListItem> employees;

    public int getTotalEmployees() { return totalEmployees; }
    public int getRegisteredCount() { return registeredCount; }
    public int getUnregisteredCount() { return unregisteredCount; }
    public int getPresentToday() { return presentToday; }
    public int getAbsentToday() { return absentToday; }
    public int getLateToday() { return lateToday; }
    public int getReverifyCount() { return reverifyCount; }
    public List<EmployeeListItem> getEmployees() { return employees; }
}
