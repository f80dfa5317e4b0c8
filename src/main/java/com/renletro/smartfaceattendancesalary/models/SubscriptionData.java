/*
 * Subscription state for a business, parsed by Gson into public fields. Nested types hold payment
 * details, a pending payment, the last rejected payment, the available plans and the service
 * switches. Two helper methods derive decisions from the parsed state and services fields; callers
 * read every other field directly.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionData {

    /**
     * isActiveOrDemo() compares this as an exact lowercase string; any other value, or null,
     * counts as neither active nor demo.
     */
    @SerializedName("state")              public String state;
    @SerializedName("message")            public String message;
    @SerializedName("business_name")      public String businessName;
    @SerializedName("client_code")        public String clientCode;
    @SerializedName("days_left")          public int    daysLeft;
    @SerializedName("hours_left")         public int    hoursLeft;
    @SerializedName("location")           public String location;
    @SerializedName("refund_note")        public String refundNote;
    @SerializedName("plan_name")          public String planName;
    /**
     * Boxed, so a missing plan_price stays null; PlanItem.price is primitive and defaults to 0.0.
     */
    @SerializedName("plan_price")         public Double planPrice;
    @SerializedName("demo_start")         public String demoStart;
    @SerializedName("demo_end")           public String demoEnd;
    @SerializedName("subscription_start") public String subscriptionStart;
    @SerializedName("subscription_end")   public String subscriptionEnd;
    @SerializedName("server_time")        public String serverTime;

    @SerializedName("payment")       public PaymentInfo  payment;
    @SerializedName("pending")       public Pending      pending;
    @SerializedName("last_rejected") public Rejected     lastRejected;
    @SerializedName("plans")         public List<PlanItem> plans;
    @SerializedName("services")      public Services     services;

    /**
     * Calls equals on the literals, so a null state returns false instead of throwing.
     */
    public boolean isActiveOrDemo() { return "active".equals(state) || "demo".equals(state); }
    /**
     * Returns true when the services object is missing; otherwise only a payment value of exactly
     * 1 returns true. Example: services absent gives true, payment 1 gives true, and payment 0 or
     * 2 gives false.
     */
    public boolean paymentEnabled() { return services == null || services.payment == 1; }

    /* ── nested classes ── */
    public static class PaymentInfo {
        @SerializedName("upi_name")      public String upiName;
        @SerializedName("upi")           public String upi;
        @SerializedName("qr_url")        public String qrUrl;
        @SerializedName("support_email") public String supportEmail;
        @SerializedName("support_phone") public String supportPhone;
    }
    public static class Pending {
        @SerializedName("payment_id") public int    paymentId;
        @SerializedName("txn_id")     public String txnId;
        @SerializedName("amount")     public double amount;
        @SerializedName("reference")  public String reference;
        @SerializedName("created_at") public String createdAt;
    }
    public static class Rejected {
        @SerializedName("amount")       public double amount;
        @SerializedName("created_at")   public String createdAt;
        @SerializedName("admin_remark") public String adminRemark;
    }
    /**
     * Switches stored as ints; this class reads only payment, through paymentEnabled(). A key
     * missing inside services reads as 0.
     */
    public static class Services {
        @SerializedName("app")     public int app;
        @SerializedName("payment") public int payment;
        @SerializedName("demo")    public int demo;
    }
    public static class PlanItem {
        @SerializedName("id")            public int    id;
        @SerializedName("name")          public String name;
        @SerializedName("price")         public double price;
        @SerializedName("validity_days") public int    validityDays;
        @SerializedName("validity_unit") public String validityUnit;
        @SerializedName("features")      public String features;
        @SerializedName("description")   public String description;
    }
}
