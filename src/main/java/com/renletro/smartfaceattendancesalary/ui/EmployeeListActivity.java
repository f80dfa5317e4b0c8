/*
 * Base screen for the read-only employee lists. onCreate inflates the subclass layout, binds the
 * toolbar, progress bar, empty text and RecyclerView, gives the adapter one list, and then starts
 * a single load. loadData enqueues the subclass's call on the shared ApiService. The callback,
 * which runs on the main thread, refills that list in place and notifies the adapter. Each layout
 * must contain the ids toolbar, recyclerView, progressBar and tvEmpty; otherwise findViewById
 * returns null and onCreate throws.
 */
package com.renletro.smartfaceattendancesalary.ui;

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
 * One read-only employee list (toolbar back, progress, empty text, the list), laid out like
 * activity_absent_list. Subclasses name the layout, the request and the adapter's list type.
 */
abstract class EmployeeListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    /**
     * Handed to the adapter once and never reassigned; loads clear and refill it, then call
     * notifyDataSetChanged.
     */
    private final List<EmployeeListItem> employeeList = new ArrayList<>();

    protected abstract int layoutId();

    /**
     * The row type passed to EmployeeListAdapter, e.g. "late".
     */
    protected abstract String listType();

    /**
     * Called once per load with the shared service. It must return a new, unexecuted Call, because
     * a Retrofit Call can be enqueued only once.
     */
    protected abstract Call<ApiResponse<EmployeeListResponse>> request(ApiService api);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        tvEmpty = findViewById(R.id.tvEmpty);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new EmployeeListAdapter(employeeList, listType()));

        loadData();
    }

    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        // Hidden while loading, so the empty text doesn't show before the answer arrives.
        tvEmpty.setVisibility(View.GONE);

        request(ApiClient.getApiService()).enqueue(new Callback<ApiResponse<EmployeeListResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<EmployeeListResponse>> call,
                                   Response<ApiResponse<EmployeeListResponse>> response) {
                progressBar.setVisibility(View.GONE);
                // Cleared before the checks, so a failed or empty answer shows an empty list
                // instead of stale rows.
                employeeList.clear();
                // Any layer may be missing. An HTTP error, a body that didn't parse, a status
                // other than success, null data or a null employees array all leave the list
                // empty.
                if (response.isSuccessful() && response.body() != null
                        && response.body().isStatus()
                        && response.body().getData() != null
                        && response.body().getData().getEmployees() != null) {
                    employeeList.addAll(response.body().getData().getEmployees());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                tvEmpty.setVisibility(employeeList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<ApiResponse<EmployeeListResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A network failure shows the same empty text as an empty list. Rows are not
                // cleared here, but only one load runs per onCreate, so the list is still empty at
                // this point.
                tvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }
}
