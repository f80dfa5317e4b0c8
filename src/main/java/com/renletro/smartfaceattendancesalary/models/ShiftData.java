/*
 * Shift definition parsed by Gson. Start and end times are kept as the strings received, and no
 * parsing or time comparison happens here.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

public class ShiftData {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    /**
     * Primitive int, so a missing grace_minutes cannot be told apart from an explicit 0.
     */
    @SerializedName("grace_minutes")
    private int graceMinutes;

    @SerializedName("is_within_shift")
    private boolean isWithinShift;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public int getGraceMinutes() { return graceMinutes; }
    public boolean isWithinShift() { return isWithinShift; }
}
