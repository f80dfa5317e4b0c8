/*
 * Carries an app configuration payload that Gson fills from the annotated JSON keys: branding,
 * trial length, legal texts, support contacts, a plan list and per-service switches. The three
 * enabled checks read those switches and treat an absent switch block as fully on.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfigData {
    @SerializedName("brand")
    public String brand;

    @SerializedName("demo_days")
    public int demoDays;

    @SerializedName("terms")
    public String terms;

    @SerializedName("terms_version")
    public String termsVersion;

    @SerializedName("privacy")
    public String privacy;

    @SerializedName("refund_note")
    public String refundNote;

    @SerializedName("support_phone")
    public String supportPhone;

    @SerializedName("support_email")
    public String supportEmail;

    @SerializedName("services")
    public Services services;

    @SerializedName("plans")
    public List<SubscriptionData.PlanItem> plans;

    public static class Services {
        @SerializedName("app")
        public int app;

        @SerializedName("demo")
        public int demo;

        @SerializedName("payment")
        public int payment;
    }

    /**
     * Returns true when the services block is absent. Otherwise only the exact value 1 enables a
     * service; 0 or any other number disables it. A services object that lacks a key leaves that
     * int at 0 under Gson, so the service reads as off. The same rule applies to demo and payment.
     */
    public boolean appEnabled() {
        return services == null || services.app == 1;
    }

    public boolean demoEnabled() {
        return services == null || services.demo == 1;
    }

    public boolean paymentEnabled() {
        return services == null || services.payment == 1;
    }
}
