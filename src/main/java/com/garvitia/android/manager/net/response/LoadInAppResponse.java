/*
 * Reply to an in-app item load: the shared status fields plus the "data" array mapped to InApp
 * items, null when absent.
 */
package com.garvitia.android.manager.net.response;

import com.garvitia.android.model.InApp;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoadInAppResponse extends BaseResponse {

    @SerializedName("data")
    private List<InApp> inAppList;

    public List<InApp> getInAppList() {
        return inAppList;
    }
}
