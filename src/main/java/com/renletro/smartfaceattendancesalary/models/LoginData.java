/*
 * Pairs a token with an Employee parsed by Gson; either one is null when its JSON key is absent.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

public class LoginData {

    @SerializedName("token")
    private String token;

    @SerializedName("employee")
    private Employee employee;

    public String getToken() { return token; }
    public Employee getEmployee() { return employee; }
}
