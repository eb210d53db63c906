/*
 * Holds the error_data object of a reply, a numeric code and its message; a key absent from the
 * JSON leaves code 0 and message null.
 */
package com.garvitia.android.manager.net.response;

import com.google.gson.annotations.SerializedName;

public class ErrorDataResponse {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
