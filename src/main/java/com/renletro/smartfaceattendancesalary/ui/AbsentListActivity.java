/*
 * Shows today's absent employees on the shared list screen. The base class inflates
 * activity_absent_list, has the adapter draw its rows as type "absent", and enqueues the call
 * returned by request once, from onCreate.
 */
package com.renletro.smartfaceattendancesalary.ui;

import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiService;
import com.renletro.smartfaceattendancesalary.models.ApiResponse;
import com.renletro.smartfaceattendancesalary.models.EmployeeListResponse;

import retrofit2.Call;

/** Employees with no punch today. */
public class AbsentListActivity extends EmployeeListActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_absent_list;
    }

    @Override
    protected String listType() {
        return "absent";
    }

    @Override
    protected Call<ApiResponse<EmployeeListResponse>> request(ApiService api) {
        return api.getEmployeesAbsentToday();
    }
}
