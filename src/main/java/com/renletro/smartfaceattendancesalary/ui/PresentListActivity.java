/*
 * Shows employees who punched in today on the shared list screen. The base class inflates
 * activity_present_list, has the adapter draw its rows as type "present", and enqueues
 * getEmployeesPresentToday once, from onCreate.
 */
package com.renletro.smartfaceattendancesalary.ui;

import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiService;
import com.renletro.smartfaceattendancesalary.models.ApiResponse;
import com.renletro.smartfaceattendancesalary.models.EmployeeListResponse;

import retrofit2.Call;

/** Employees who have punched in today. */
public class PresentListActivity extends EmployeeListActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_present_list;
    }

    @Override
    protected String listType() {
        return "present";
    }

    @Override
    protected Call<ApiResponse<EmployeeListResponse>> request(ApiService api) {
        return api.getEmployeesPresentToday();
    }
}
