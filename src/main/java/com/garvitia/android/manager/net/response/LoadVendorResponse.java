/*
 * Reply to a vendor load: the shared status fields plus the "data" array mapped to Vendor entries,
 * null when the key is absent.
 */
package com.garvitia.android.manager.net.response;

import com.garvitia.android.model.Vendor;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoadVendorResponse extends BaseResponse {

    @SerializedName("data")
    private List<Vendor> vendorList;

    public List<Vendor> getVendorList() {
        return vendorList;
    }
}
