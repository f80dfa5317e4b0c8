/*
 * Shows employees as rows in a RecyclerView, styling every row by one list-type string fixed at
 * construction. onCreateViewHolder inflates a row and ViewHolder caches its views once.
 * onBindViewHolder then fills those views for each position and picks the badge, detail line and
 * action button from the list type. A press on the action button passes that row's item to the
 * optional listener.
 */
package com.renletro.smartfaceattendancesalary.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.models.EmployeeListItem;

import java.util.List;

public class EmployeeListAdapter extends RecyclerView.Adapter<EmployeeListAdapter.ViewHolder> {

    public interface ActionListener {
        void onAction(EmployeeListItem item);
    }

    /**
     * Kept by reference, so getItemCount and onBindViewHolder read the caller's current list
     * contents.
     */
    private final List<EmployeeListItem> employees;
    /**
     * Chooses the switch branch in onBindViewHolder. A null value makes that switch throw
     * NullPointerException. A value matching no case sets no badge and leaves the detail line and
     * button hidden.
     */
    private final String listType;
    /**
     * Stays null when the two-argument constructor is used; buttons are then still shown but get
     * no click handler here.
     */
    private ActionListener actionListener;

    public EmployeeListAdapter(List<EmployeeListItem> employees, String listType) {
        this.employees = employees;
        this.listType = listType;
    }

    public EmployeeListAdapter(List<EmployeeListItem> employees, String listType,
                               ActionListener actionListener) {
        this.employees = employees;
        this.listType = listType;
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_employee_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EmployeeListItem item = employees.get(position);
        holder.tvName.setText(item.getFullName());
        holder.tvEmpId.setText(item.getEmployeeId());
        holder.tvDept.setText(item.getDepartmentName() != null ? item.getDepartmentName() : "");
        // Holders are recycled between rows, so the detail line and button are hidden first, and
        // each case below shows only what it needs.
        holder.tvDetail.setVisibility(View.GONE);
        holder.btnAction.setVisibility(View.GONE);

        switch (listType) {
            case "registered":
                setBadge(holder, "Registered", 0xFF4CAF50);
                break;
            case "unregistered":
                setBadge(holder, "Unregistered", 0xFFF44336);
                holder.btnAction.setVisibility(View.VISIBLE);
                holder.btnAction.setText("Register Face");
                // The click handler is attached only when a listener was supplied.
                if (actionListener != null) {
                    // The lambda captures this bind's item, so a later rebind of the same holder
                    // replaces it with the new row's item.
                    holder.btnAction.setOnClickListener(v -> actionListener.onAction(item));
                }
                break;
            case "present":
                setBadge(holder, "Present", 0xFF4CAF50);
                // The detail line appears only when a check-in is known. For example, check-in
                // "09:05" with status "On Time" gives "IN: 09:05  |  On Time", and a null status
                // gives just "IN: 09:05".
                if (item.getCheckIn() != null) {
                    holder.tvDetail.setVisibility(View.VISIBLE);
                    String detail = "IN: " + item.getCheckIn();
                    if (item.getAttendanceStatus() != null) {
                        detail += "  |  " + item.getAttendanceStatus();
                    }
                    holder.tvDetail.setText(detail);
                }
                break;
            case "late":
                setBadge(holder, "Late", 0xFFFF9800);
                if (item.getCheckIn() != null) {
                    holder.tvDetail.setVisibility(View.VISIBLE);
                    String detail = "IN: " + item.getCheckIn();
                    if (item.getAttendanceStatus() != null) {
                        detail += "  |  " + item.getAttendanceStatus();
                    }
                    holder.tvDetail.setText(detail);
                }
                break;
            case "absent":
                setBadge(holder, "Absent", 0xFFF44336);
                break;
            case "reverify":
                setBadge(holder, "Reverify", 0xFFFF9800);
                holder.btnAction.setVisibility(View.VISIBLE);
                holder.btnAction.setText("Reverify Face");
                if (actionListener != null) {
                    holder.btnAction.setOnClickListener(v -> actionListener.onAction(item));
                }
                break;
        }
    }

    /**
     * Builds a new rounded background on every bind and draws white text over the given opaque
     * ARGB colour. The corner radius is in pixels, not dp.
     */
    private void setBadge(ViewHolder holder, String text, int color) {
        holder.tvBadge.setText(text);
        holder.tvBadge.setTextColor(0xFFFFFFFF);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(12f);
        bg.setColor(color);
        holder.tvBadge.setBackground(bg);
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    /**
     * Looks up each row's views once when it is inflated, so binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvEmpId, tvDept, tvDetail, tvBadge;
        MaterialButton btnAction;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvEmpName);
            tvEmpId = itemView.findViewById(R.id.tvEmpId);
            tvDept = itemView.findViewById(R.id.tvEmpDept);
            tvDetail = itemView.findViewById(R.id.tvEmpDetail);
            tvBadge = itemView.findViewById(R.id.tvBadge);
            btnAction = itemView.findViewById(R.id.btnAction);
        }
    }
}
