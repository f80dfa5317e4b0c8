/*
 * Plain public-field holder for a submitted payment's id, amount, reference, plan name and status,
 * written directly by Gson with no accessors.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

public class SubmitPaymentData {
    @SerializedName("payment_id") public int    paymentId;
    @SerializedName("amount")     public double amount;
    @SerializedName("reference")  public String reference;
    @SerializedName("plan_name")  public String planName;
    @SerializedName("status")     public String status;
}
