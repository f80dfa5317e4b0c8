/*
 * Wraps an attendance record together with its punch list and a total of working hours, all filled
 * by Gson and returned as parsed.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceData {
    @SerializedName("attendance")
    private Attendance attendance;

    @SerializedName("punches")
    private List<PunchData> punches;

    /**
     * A boxed Double stays null when the key is absent, unlike the primitive working hours inside
     * Attendance, which defaults to 0.
     */
    @SerializedName("working_hours")
    private Double workingHours;

    public Attendance getAttendance() {
        return attendance;
    }

    public List<PunchData> getPunches() {
        return punches;
    }

    public Double getWorkingHours() {
        return workingHours;
    }
}
