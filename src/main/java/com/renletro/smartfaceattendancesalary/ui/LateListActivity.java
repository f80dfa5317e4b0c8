/*
 * Shows today's late employees on the shared list screen. The base class inflates
 * activity_late_list, has the adapter draw its rows as type "late", and enqueues the call from
 * request once, from onCreate.
 */
package com.renletro.smartfaceattendancesalary.ui;

import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiService;
import com.renletro.smartfaceattendancesalary.models.ApiResponse;
import com.renletro.smartfaceattendancesalary.models.EmployeeListResponse;

import retrofit2.Call;

/** Employees who punched in late today. */
public class LateListActivity extends EmployeeListActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_late_list;
    }

    @Override
    protected String listType() {
        return "late";
    }

    @Override
    protected Call<ApiResponse<EmployeeListResponse>> request(ApiService api) {
        return api.getEmployeesLateToday();
    }
}
