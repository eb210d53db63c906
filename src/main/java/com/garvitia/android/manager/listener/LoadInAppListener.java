/*
 * Callback that delivers the loaded in-app products with a status and a message.
 */
package com.garvitia.android.manager.listener;

import com.garvitia.android.model.InApp;

import java.util.List;

public interface LoadInAppListener {
    void onLoadInAppComplete(int status, String message, List<InApp> inApps);
}
