/*
 * Pairs a list of employee rows with a total count. total comes from JSON and is not derived from
 * the list size, so the two can differ; employees is null when its key is absent.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmployeeListResponse {
    @SerializedName("employees")
    private List<EmployeeListItem> employees;

    @SerializedName("total")
    private int total;

    public List<EmployeeListItem> getEmployees() {
        return employees;
    }

    public int getTotal() {
        return total;
    }
}
