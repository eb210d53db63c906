/*
 * Callback that delivers the loaded vendors with a status and a message, together with a
 * BoilerplateMain.
 */
package com.garvitia.android.manager.listener;

import com.garvitia.android.model.Vendor;

import java.util.List;

import custom.BoilerplateMain;

public interface LoadVendorListener {
    void onLoadVendorComplete(int status, String message, List<Vendor> vendors, BoilerplateMain aBoilerplateMain);
}
