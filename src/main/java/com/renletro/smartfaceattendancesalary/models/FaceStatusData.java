/*
 * Reports whether a face is registered and when; a missing registered key reads as false and
 * registeredAt as null.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

public class FaceStatusData {
    @SerializedName("registered") private boolean registered;
    @SerializedName("registered_at") private String registeredAt;

    public boolean isRegistered() { return registered; }
    public String getRegisteredAt() { return registeredAt; }
}
