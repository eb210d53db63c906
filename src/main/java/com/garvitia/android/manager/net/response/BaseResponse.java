/*
 * Holds the fields that every server reply shares, filled by Gson from the "status" and
 * "error_data" keys; subclasses add their own "data".
 */
package com.garvitia.android.manager.net.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("error_data")
    private ErrorDataResponse errorDataResponse;

    public int getStatus() {
        return status;
    }

    public ErrorDataResponse getErrorDataResponse() {
        return errorDataResponse;
    }
}
