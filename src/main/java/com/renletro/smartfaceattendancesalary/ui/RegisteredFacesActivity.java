/*
 * Shows employees whose face status is "registered" on the shared list screen. The base class
 * inflates activity_registered_faces, has the adapter draw its rows as type "registered", and
 * enqueues the filtered call once, from onCreate.
 */
package com.renletro.smartfaceattendancesalary.ui;

import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiService;
import com.renletro.smartfaceattendancesalary.models.ApiResponse;
import com.renletro.smartfaceattendancesalary.models.EmployeeListResponse;

import retrofit2.Call;

/** Employees whose face is registered. */
public class RegisteredFacesActivity extends EmployeeListActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_registered_faces;
    }

    @Override
    protected String listType() {
        return "registered";
    }

    @Override
    protected Call<ApiResponse<EmployeeListResponse>> request(ApiService api) {
        return api.getEmployeesByFaceStatus("registered");
    }
}
