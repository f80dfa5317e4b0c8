/*
 * Lists employees whose face status is unregistered and lets a tap open FaceRegistrationActivity
 * for that employee. loadData fetches the list through the API and refills the single employeeList
 * instance the adapter was built with, then notifies the adapter, while the progress bar and empty
 * label reflect the request. loadData runs from onCreate and again from every onResume, so coming
 * back from registration reloads the list.
 */
package com.renletro.smartfaceattendancesalary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.api.ApiService;
import com.renletro.smartfaceattendancesalary.models.ApiResponse;
import com.renletro.smartfaceattendancesalary.models.EmployeeListItem;
import com.renletro.smartfaceattendancesalary.models.EmployeeListResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnregisteredFacesActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    private ApiService api;
    /**
     * The adapter holds this same list object, so it is only ever cleared and refilled, never
     * reassigned; a new list object would leave the adapter showing stale rows.
     */
    private List<EmployeeListItem> employeeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregistered_faces);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        progressBar  = findViewById(R.id.progressBar);
        tvEmpty      = findViewById(R.id.tvEmpty);

        api = ApiClient.getApiService();

        // The adapter gets the same list object the field holds and the same "unregistered" value
        // the API query uses; a tap forwards that row's employee id and name as extras.
        EmployeeListAdapter adapter = new EmployeeListAdapter(employeeList, "unregistered",
            item -> {
                Intent intent = new Intent(this, FaceRegistrationActivity.class);
                intent.putExtra("target_employee_id", item.getEmployeeId());
                intent.putExtra("employee_name", item.getFullName());
                startActivity(intent);
            });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        loadData();
    }

    private void loadData() {
        // Each call resets the view: spinner on and empty label hidden until the reply decides.
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);

        api.getEmployeesByFaceStatus("unregistered")
            .enqueue(new Callback<ApiResponse<EmployeeListResponse>>() {
                @Override
                public void onResponse(Call<ApiResponse<EmployeeListResponse>> call,
                                       Response<ApiResponse<EmployeeListResponse>> response) {
                    // The spinner hides on every outcome: success, an error reply or a network
                    // failure.
                    progressBar.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null
                            && response.body().isStatus()
                            && response.body().getData() != null) {
                        List<EmployeeListItem> list = response.body().getData().getEmployees();
                        // The result replaces the list; an empty or null result empties it and
                        // shows the empty label.
                        employeeList.clear();
                        if (list == null || list.isEmpty()) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            employeeList.addAll(list);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        // A non-2xx reply, a false status or missing data all empty the list and show the
                        // same empty label as a real empty list.
                        employeeList.clear();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<EmployeeListResponse>> call, Throwable t) {
                    // A network failure looks the same to the user as an empty list: no rows and
                    // the empty label.
                    progressBar.setVisibility(View.GONE);
                    employeeList.clear();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch onResume follows onCreate, so the list is requested twice; later runs
        // pick up employees registered on the screen just closed.
        loadData(); // refresh after registration
    }
}
