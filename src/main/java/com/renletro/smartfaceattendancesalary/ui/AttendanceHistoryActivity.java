/*
 * Shows attendance records and a present, absent, late and leave summary for a month and year
 * picked from two spinners. A selection on either spinner calls loadHistory. loadHistory sends the
 * month number and year string, and its callback refills attendanceList, which the inner
 * AttendanceAdapter reads directly. Replies for a selection the user has since changed are dropped
 * through isStale. The formatter methods turn server dates and times into display text and map
 * each status to a color.
 */
package com.renletro.smartfaceattendancesalary.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.api.ApiService;
import com.renletro.smartfaceattendancesalary.models.ApiResponse;
import com.renletro.smartfaceattendancesalary.models.Attendance;
import com.renletro.smartfaceattendancesalary.models.HistoryData;
import com.renletro.smartfaceattendancesalary.models.MonthlySummaryData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceHistoryActivity extends AppCompatActivity {

    private Spinner spinnerMonth, spinnerYear;
    private TextView tvPresent, tvAbsent, tvLateDays, tvLeaveDays, tvEmpty;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AttendanceAdapter adapter;
    /**
     * Shared by the callbacks and the adapter. It is cleared and refilled in place, always
     * followed by notifyDataSetChanged, so the adapter keeps the same list object.
     */
    private List<Attendance> attendanceList = new ArrayList<>();
    private ApiService api;

    /**
     * A 0-based spinner index, so March is 2. It is not the month number sent to the server.
     */
    private int currentMonth;
    private String currentYear;

    /**
     * Index-parallel with monthNames: position i shows monthNames[i] and sends months[i], so
     * "March" at position 2 sends "3".
     */
    private final String[] months = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    private final String[] monthNames = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    /**
     * A fixed list. The same string is both shown in the spinner and sent to the server.
     */
    private final String[] years = {"2024", "2025", "2026", "2027", "2028"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_history);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        api = ApiClient.getApiService();

        spinnerMonth = findViewById(R.id.spinnerMonth);
        spinnerYear = findViewById(R.id.spinnerYear);
        tvPresent = findViewById(R.id.tvPresent);
        tvAbsent = findViewById(R.id.tvAbsent);
        tvLateDays = findViewById(R.id.tvLateDays);
        tvLeaveDays = findViewById(R.id.tvLeaveDays);
        tvEmpty = findViewById(R.id.tvEmpty);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AttendanceAdapter();
        recyclerView.setAdapter(adapter);

        Calendar cal = Calendar.getInstance();
        currentMonth = cal.get(Calendar.MONTH); // 0-based index for spinner selection
        currentYear = String.valueOf(cal.get(Calendar.YEAR));

        // Month spinner
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, monthNames);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(monthAdapter);
        spinnerMonth.setSelection(currentMonth);

        // Year spinner
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(yearAdapter);
        // If the current year is not in the list, indexOf returns -1 and the spinner stays on its
        // first entry, "2024".
        int yearIndex = Arrays.asList(years).indexOf(currentYear);
        if (yearIndex >= 0) spinnerYear.setSelection(yearIndex);

        // One listener serves both spinners. onCreate makes no direct load call, so every request,
        // the first included, comes from these selection callbacks.
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        spinnerMonth.setOnItemSelectedListener(listener);
        spinnerYear.setOnItemSelectedListener(listener);
    }

    private void loadHistory() {
        int monthIndex = spinnerMonth.getSelectedItemPosition();
        int yearIndex = spinnerYear.getSelectedItemPosition();
        // The positions index the fixed arrays backing the adapters, 12 months and 5 years. The
        // same positions are captured for the isStale check in the callbacks.
        String month = months[monthIndex];
        String year = years[yearIndex];

        // Only the empty text is hidden here. The previous month's rows stay on screen until a
        // reply replaces them.
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);

        api.getAttendanceHistory(month, year).enqueue(new Callback<ApiResponse<HistoryData>>() {
            @Override
            public void onResponse(Call<ApiResponse<HistoryData>> call, Response<ApiResponse<HistoryData>> response) {
                // An answer for a month no longer chosen is dropped: the chosen month's own
                // request is still to answer.
                if (isStale(monthIndex, yearIndex)) return;
                // Progress is hidden only by the reply for the current selection. A stale reply
                // leaves it showing for the newer request.
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    HistoryData data = response.body().getData();
                    // A successful status with null data changes nothing beyond hiding progress.
                    // The list, counts and empty view stay as they were.
                    if (data != null) {
                        MonthlySummaryData summary = data.getSummary();
                        // A null summary leaves the previous month's counts on screen while the
                        // list is replaced.
                        if (summary != null) {
                            tvPresent.setText("P: " + summary.getPresentDays());
                            tvAbsent.setText("A: " + summary.getAbsentDays());
                            tvLateDays.setText("L: " + summary.getLateDays());
                            tvLeaveDays.setText("LV: " + summary.getLeaveDays());
                        }

                        attendanceList.clear();
                        if (data.getHistory() != null) {
                            attendanceList.addAll(data.getHistory());
                        }
                        adapter.notifyDataSetChanged();

                        // The text is reset because onFailure may have replaced it with "Failed to
                        // load data".
                        tvEmpty.setText(R.string.no_records);
                        tvEmpty.setVisibility(attendanceList.isEmpty() ? View.VISIBLE : View.GONE);
                        recyclerView.setVisibility(attendanceList.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                } else {
                    // An HTTP error or a false status clears the rows and shows tvEmpty with
                    // whatever text it last held, either no_records or the failure message.
                    attendanceList.clear();
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<HistoryData>> call, Throwable t) {
                if (isStale(monthIndex, yearIndex)) return;
                progressBar.setVisibility(View.GONE);
                attendanceList.clear();
                adapter.notifyDataSetChanged();
                tvEmpty.setText("Failed to load data");
                tvEmpty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Compares the positions captured when the request was sent with the current ones. A March
     * request answering after April was chosen returns true and is discarded. Two requests for the
     * same month and year both pass.
     */
    private boolean isStale(int monthIndex, int yearIndex) {
        return monthIndex != spinnerMonth.getSelectedItemPosition()
                || yearIndex != spinnerYear.getSelectedItemPosition();
    }

    // ========== Adapter ==========
    class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_attendance, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Reads the activity's shared list directly, so each row reflects the last refill.
            Attendance a = attendanceList.get(position);

            holder.tvDate.setText(formatDate(a.getAttendanceDate()));

            // A null status is shown as ABSENT and is colored through getStatusColor's null
            // branch, which gives the absent color.
            String status = a.getStatus() != null ? a.getStatus().toUpperCase() : "ABSENT";
            holder.tvStatus.setText(status);
            int statusColor = getStatusColor(a.getStatus());
            holder.tvStatus.setTextColor(statusColor);

            holder.tvInTime.setText("IN: " + formatTime(a.getCheckIn()));
            holder.tvOutTime.setText("OUT: " + formatTime(a.getCheckOut()));

            // One decimal place, so 7.5 shows as "7.5h". The default locale is used, so the
            // decimal separator may be a comma.
            holder.tvHours.setText(String.format(Locale.getDefault(), "%.1fh", a.getWorkingHours()));
            holder.statusIndicator.setBackgroundColor(statusColor);
        }

        @Override
        public int getItemCount() {
            return attendanceList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View statusIndicator;
            TextView tvDate, tvStatus, tvInTime, tvOutTime, tvHours;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                statusIndicator = itemView.findViewById(R.id.statusIndicator);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvStatus = itemView.findViewById(R.id.tvStatus);
                tvInTime = itemView.findViewById(R.id.tvInTime);
                tvOutTime = itemView.findViewById(R.id.tvOutTime);
                tvHours = itemView.findViewById(R.id.tvHours);
            }
        }
    }

    // ========== Formatters ==========
    private String formatTime(String time) {
        // A 24-hour HH:mm:ss value becomes 12-hour text, so "14:05:00" shows as "02:05" plus the
        // locale's PM marker. Text that fails to parse is returned unchanged.
        if (time == null || time.isEmpty()) return "--";
        try {
            // Convert HH:mm:ss (24-hr) to 12-hr for display
            SimpleDateFormat in = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            SimpleDateFormat out = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            return out.format(in.parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * A yyyy-MM-dd value is re-printed as a two-digit day, a short month name and the year. Text
     * that fails to parse is returned unchanged.
     */
    private String formatDate(String date) {
        if (date == null || date.isEmpty()) return "--";
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat out = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            return out.format(in.parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    private int getStatusColor(String status) {
        if (status == null) return ContextCompat.getColor(this, R.color.absent_color);
        // Matching is case-insensitive, so "late" and "Half Day" both get the late color. Any
        // unlisted status falls to the absent color.
        switch (status.toUpperCase()) {
            case "PRESENT":
                return ContextCompat.getColor(this, R.color.present_color);
            case "LATE":
            case "HALF DAY":
                return ContextCompat.getColor(this, R.color.late_color);
            case "LEAVE":
                return ContextCompat.getColor(this, R.color.leave_color);
            default:
                return ContextCompat.getColor(this, R.color.absent_color);
        }
    }
}
