/*
 * Gson fills the three fields by their serialized names. Callers check isStatus before reading
 * data, since data may be null on an error answer.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope for every endpoint: {"status":"success"|"error","message":"…","data":{…}}.
 */
public class ApiResponse<T> {
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    /**
     * True only for status "success", the same string the raw-body callers compare.
     */
    public boolean isStatus() {
        // Any other status, including a missing one (null), reads as failure.
        return "success".equals(status);
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
