/*
 * A payment vendor from the vendor load reply. Gson fills the id, name, SKU, icon URL and is_ads,
 * and the icon bitmap and the vendor's raw JSON entry are attached afterwards through setters.
 */
package com.garvitia.android.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class Vendor {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("sku")
    private String sku;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("is_ads")
    public String is_ads;

    private transient Bitmap imgBitmap;

    /** The vendor's entry of the response, as JSON. */
    private transient String json;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }

    public void setJSON(String json) {
        this.json = json;
    }
}
