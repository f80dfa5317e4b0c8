/*
 * Result of a geofence check, as parsed by Gson: whether the point is inside, its distance, the
 * radius and the matched branch.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

public class LocationVerifyData {
    @SerializedName("within_geofence")
    private boolean withinGeofence;

    @SerializedName("distance")
    private double distance;

    @SerializedName("radius")
    private double radius;

    /**
     * Nested Branch object, which is null when the branch key is missing; distance and radius
     * instead fall back to 0.0.
     */
    @SerializedName("branch")
    private Branch branch;

    public boolean isWithinGeofence() { return withinGeofence; }
    public double getDistance() { return distance; }
    public double getRadius() { return radius; }
    public Branch getBranch() { return branch; }

    public static class Branch {
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        public int getId() { return id; }
        public String getName() { return name; }
    }
}
