/*
 * Lists the employees the server reports with face status "reverify_required", and tapping one
 * opens FaceRegistrationActivity for that employee. onCreate wires the toolbar, the adapter and
 * the tap listener, then calls loadData. loadData fills the shared employeeList in place and tells
 * the adapter to redraw. onResume calls loadData again, so the list is refreshed when the user
 * comes back from registration. On the first launch both onCreate and onResume run, so two
 * requests go out.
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

/**
 * Reverify Faces screen. Shows employees whose face status is
 * "reverify_required". Tapping an employee opens FaceRegistrationActivity
 * for that employee.
 */
public class ReverifyFacesActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView tvEmpty;

    private ApiService api;
    /**
     * The adapter holds this same list instance, so it must only be cleared and refilled, never
     * reassigned, or the adapter would keep showing the old rows.
     */
    private List<EmployeeListItem> employeeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverify_faces);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        tvEmpty = findViewById(R.id.tvEmpty);

        api = ApiClient.getApiService();

        // The registration screen receives the employee through the extras "target_employee_id"
        // and "employee_name", so both keys must match what that screen reads.
        EmployeeListAdapter.ActionListener listener = item -> {
            Intent intent = new Intent(this, FaceRegistrationActivity.class);
            intent.putExtra("target_employee_id", item.getEmployeeId());
            intent.putExtra("employee_name", item.getFullName());
            startActivity(intent);
        };

        // The "reverify" string is passed to the adapter alongside the shared list and the tap
        // listener.
        EmployeeListAdapter adapter = new EmployeeListAdapter(
                employeeList, "reverify", listener);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        loadData();
    }

    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        // The empty text is hidden while loading so it does not show next to the spinner; each
        // result path below decides whether to show it again.
        tvEmpty.setVisibility(View.GONE);

        // Employees flagged for face re-verification.
        api.getEmployeesByFaceStatus("reverify_required").enqueue(
                new Callback<ApiResponse<EmployeeListResponse>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<EmployeeListResponse>> call,
                                           Response<ApiResponse<EmployeeListResponse>> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null
                                && response.body().isStatus()
                                && response.body().getData() != null) {
                            List<EmployeeListItem> items = response.body().getData().getEmployees();
                            // Clearing before adding keeps the two startup loads, and every later
                            // refresh, from stacking duplicate rows.
                            employeeList.clear();
                            if (items == null || items.isEmpty()) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                employeeList.addAll(items);
                            }
                            // This runs even when the list came back empty, so rows from an
                            // earlier load are removed.
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            // Any unusable answer (HTTP error, status false or missing data) is
                            // shown the same way as an empty result.
                            employeeList.clear();
                            recyclerView.getAdapter().notifyDataSetChanged();
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<EmployeeListResponse>> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        // A network failure also wipes the rows, so stale employees are never left
                        // on screen after a failed refresh.
                        employeeList.clear();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData(); // refresh after returning from FaceRegistrationActivity
    }
}
