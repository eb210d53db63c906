/*
 * An in-app item from the server's list; Gson fills the id, name, SKU, price and icon URL, and the
 * caller attaches the icon bitmap later.
 */
package com.garvitia.android.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class InApp {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("sku")
    private String sku;

    /**
     * Kept as the server sends it, a string, so no number or currency parsing happens here.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("icon_url")
    private String iconUrl;

    /**
     * transient keeps Gson from reading or writing it; it stays null until setImgBitmap is called.
     */
    private transient Bitmap imgBitmap;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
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
}
