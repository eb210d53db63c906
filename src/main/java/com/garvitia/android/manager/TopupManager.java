/*
 * Carries a top-up from catalog to server confirmation. loadVendor and loadInApp fetch lists from
 * the server and attach icons from storage or a download, while topup, onPurchasesUpdated,
 * processPayment and onConsumeFinished carry one purchase through Google Play Billing, a server
 * post and consumption. GoogleWalletManager calls back into the single shared instance, so
 * paymentState, mPayment, mPurchaseList, mListener and the two BoilerplateMain fields persist
 * between calls. The expected order is topup, the purchase callback, processPayment, then
 * consumeAsync and onConsumeFinished, which calls finishPayment. The payment is saved as
 * unconsumed before posting, so a later topup or paymentResume can pick up an interrupted
 * transaction.
 */
package com.garvitia.android.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;
import com.garvitia.android.R;
import com.garvitia.android.common.ILog;
import com.garvitia.android.common.Util;
import com.garvitia.android.manager.listener.GoogleWalletTopupListener;
import com.garvitia.android.manager.listener.LoadInAppListener;
import com.garvitia.android.manager.listener.LoadVendorListener;
import com.garvitia.android.manager.net.RequestFactory;
import com.garvitia.android.manager.net.ResponseParser;
import com.garvitia.android.manager.net.response.BaseResponse;
import com.garvitia.android.manager.net.response.ErrorDataResponse;
import com.garvitia.android.manager.net.response.LoadInAppResponse;
import com.garvitia.android.manager.net.response.LoadVendorResponse;
import com.garvitia.android.manager.util.GoogleWalletManager;
import com.garvitia.android.model.InApp;
import com.garvitia.android.model.Payment;
import com.garvitia.android.model.Vendor;

import custom.AlertActivity;
import custom.ApiParse;
import custom.AsyncPaymentReset;
import custom.BoilerplateMain;
import custom.CfgIsdk;
import custom.TopupActivity;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the GoogleWalletManager listener in the constructor, so purchase updates and
 * consume results for the app arrive here, whichever Activity started the topup.
 */
public class TopupManager implements GoogleWalletManager.GoogleWalletManagerListener {

    private final String TAG = "Indo.TM";

    private static TopupManager mSingletonInstance;
    /**
     * Billing wrapper built with this object as its listener; consumeAsync results come back
     * through onConsumeFinished and purchase results through onPurchasesUpdated.
     */
    private GoogleWalletManager mBillingManager;

    /**
     * Purchases from the latest onPurchasesUpdated call. checkpayment and topup use its first
     * element, paymentResume consumes every element, and onConsumeFinished sets it back to null on
     * either outcome.
     */
    private List<Purchase> mPurchaseList;

    /**
     * Activity used for preferences, toasts and alerts while a payment is processed. checkpayment
     * sets it, and so do topup's new-purchase and resume paths; topup's stored-payment path keeps
     * whatever value was there before.
     */
    private Activity mActivity;
    /**
     * Callback for the topup in progress. finishPayment calls it at most once and then clears it,
     * so a second finish for the same topup reaches no one.
     */
    private GoogleWalletTopupListener mListener;
    /**
     * The transaction being processed: built in topup, restored from SharedPreferencesManager, or
     * rebuilt from the JSON snapshot in checkpayment. onPurchasesUpdated fills its order fields
     * from the Purchase before processPayment posts it.
     */
    private Payment mPayment;

    /**
     * Counts icons attached during loadVendor or loadInApp. Each method resets it to 0 and reports
     * success once it equals the list size.
     */
    private int mDownloadedImageCount = 0;
    /**
     * One of the three PAYMENT_STATE values below. topup branches on it, onPurchasesUpdated checks
     * it for idle, and finishPayment is where it returns to idle.
     */
    private int paymentState = PAYMENT_STATE_IDLE;
    /**
     * Set by checkpayment and read by the next onPurchasesUpdated, which stores the fresh purchase
     * list, runs checkpayment again with it and then clears this field.
     */
    BoilerplateMain pendingBoilerplateMain = null;
    /**
     * Holds the reference from the most recent loadVendor body that parsed as JSON. processPayment
     * attaches it to mPayment, onPurchasesUpdated stores its sReference in the snapshot, and the
     * error reports send it.
     */
    BoilerplateMain lastBoilerplateMain;


    /**
     * PROCESSING means the billing purchase flow was opened for a new topup; REPROCESSING means an
     * earlier saved payment or an already delivered purchase is being posted again. Any topup call
     * outside IDLE goes to paymentResume instead of buying.
     */
    public static final int PAYMENT_STATE_IDLE = 0;
    public static final int PAYMENT_STATE_PROCESSING_TRANSACTION = 1;
    public static final int PAYMENT_STATE_REPROCESSING_TRANSACTION = 2;


    /**
     * Private, so getInstance is the only way to build it; the GoogleWalletManager receives this
     * object as its listener.
     */
    private TopupManager(Activity activity) {
        mBillingManager = GoogleWalletManager.getInstance(activity, this);
    }

    /**
     * Builds one shared instance on first use without synchronization. The Activity matters only
     * on that first call, because later calls return the existing instance without reading it.
     */
    public static TopupManager getInstance(Activity activity) {
        if (mSingletonInstance == null)
            mSingletonInstance = new TopupManager(activity);
        return mSingletonInstance;
    }

    /**
     * Asks the server for the payment vendors of goodsId and reports through aListener: status 1
     * with the vendor list once every icon is attached, or -1 with a message and a null list.
     * Every callback also receives responseBoilerplateMain, which carries the raw body and the
     * response reference. The user id sent is the last one saved by SharedPreferencesManager.
     */
    public void loadVendor(final String goodsId, String currency, final Activity aActivity, final BoilerplateMain aBoilerplateMain,
                           final LoadVendorListener aListener) {
        SharedPreferencesManager preferencesManager =
                SharedPreferencesManager.getInstance(aActivity);
        String userId = preferencesManager.getLastUserId();

        RequestFactory.getInstance(aActivity).postLoadVendorRequest
                (userId, goodsId, currency, aBoilerplateMain, new RequestFactory.MOkHttpListener() {
                    @Override
                    public void OnOkComplete(int aStatusCode, byte[] aResponse) {
                        ILog.d(TAG, "OnComplete - loadVendor");


                        // When CfgIsdk holds a non-empty test body, it replaces the server's
                        // bytes, so everything below parses that text instead of the real reply.
                        if (!TextUtils.isEmpty(CfgIsdk.getStr_testtopup3())) {
                            CfgIsdk.LogCfgIsdk("CfgIsdk.str_testtopup3  true " + CfgIsdk.getStr_testtopup3());
                            aResponse = CfgIsdk.getStr_testtopup3().getBytes();
                        }

                        // Extracted up front from the raw text. On the null-parse,
                        // zero-status-without-error-object and null-list paths below, a non-empty
                        // value here replaces the localized default message.
                        String serverCodeErrorMessage = ApiParse.doGetErrorMessage(new String(aResponse));
                        CfgIsdk.LogCfgIsdk("sr aResponse PAY  " + aResponse);

                        JSONArray data = null;
                        // Passed to every onLoadVendorComplete call. raw starts as the whole body
                        // and is narrowed to the single data element further down when there is
                        // exactly one vendor.
                        final BoilerplateMain responseBoilerplateMain = new BoilerplateMain();
                        responseBoilerplateMain.raw = new String(aResponse);
                        int statusCodeMod = CfgIsdk.statusCode_mod(aStatusCode);
                        // Suffix appended only to the message from the outer catch at the end. For
                        // goodsId "g10" and a statusCode_mod result of 7 it is " [g10.7]".
                        String error_v2 = " [" + goodsId + "." + statusCodeMod + "]";

                        try {
                            // Starts as an empty array, so a body that is not a JSON object leaves
                            // data non-null with length 0. A body without a "data" array makes
                            // optJSONArray return null instead, and the later data calls then
                            // throw into their own empty catches.
                            data = new JSONArray();
                            String reference = "";
                            // lastBoilerplateMain is replaced only when the body parses as a JSON
                            // object; otherwise it keeps the reference from an earlier call. A
                            // missing "reference" key gives an empty string.
                            try {
                                reference = new JSONObject(new String(aResponse)).optString("reference", "");
                                lastBoilerplateMain = BoilerplateMain.init();
                                lastBoilerplateMain.sReference = reference;
                            } catch (Exception e) {

                            }

                            reference = new JSONObject(new String(aResponse)).optString("reference", "");
                            responseBoilerplateMain.sReference = reference;
                            data = new JSONObject(new String(aResponse)).optJSONArray("data");
                            try {
                                Log.v("/b/", "loadVendor data " + data.length());
                            } catch (Exception e) {

                            }

                        } catch (Exception e) {

                        }

                        // Filled only when the data array has exactly one element; with zero or
                        // several elements, or with null data, it stays empty.
                        String checkpayment_extraKeyJson = "";
                        try {
                            if (data.length() == 1) {
                                checkpayment_extraKeyJson = data.getJSONObject(0).toString();
                            }
                        } catch (Exception e) {

                        }

                        try {
                            // Checked after the reference is read, so even failure callbacks carry
                            // the reference in responseBoilerplateMain.
                            String validateErrorMessage = Util.validateResponse(aActivity, aStatusCode, aResponse);
                            if (validateErrorMessage != null) {
                                aListener.onLoadVendorComplete(-1, validateErrorMessage, null, responseBoilerplateMain);
                                return;
                            }

                            // Each rejection below ends with return, so the vendor loop runs only
                            // for a parsed response with a non-zero status and a non-null vendor
                            // list.
                            LoadVendorResponse loadVendorResponse = ResponseParser.ToResponse(aResponse, LoadVendorResponse.class);
                            if (loadVendorResponse == null) {
                                ILog.d(TAG, "loadVendorResponse is null");
                                // The default is the localized can't-load string, switched to the
                                // Chinese variant by f_cn_translation and then overridden by the
                                // server's own message when one was found.
                                String errorMessage = CfgIsdk.getStringXML(R.string.cantloadpayment);
                                if (CfgIsdk.f_cn_translation) {
                                    errorMessage = CfgIsdk.getStringXML(R.string.cantloadpayment_cn);
                                }

                                if (!TextUtils.isEmpty(serverCodeErrorMessage)) {
                                    errorMessage = serverCodeErrorMessage;
                                }

                                aListener.onLoadVendorComplete(-1, errorMessage, null, responseBoilerplateMain);
                                return;
                            }

                            ILog.d(TAG, "loadVendorResponse::OnComplete - status: "
                                    + loadVendorResponse.getStatus());
                            // If status is false, get error data response.
                            if (loadVendorResponse.getStatus() == 0) {
                                // A zero status carries an optional error object. Its message is
                                // forwarded as it is; without it, the same default-or-server
                                // message as above is used.
                                ErrorDataResponse errorDataResponse = loadVendorResponse.getErrorDataResponse();
                                if (errorDataResponse == null) {
                                    String errorMessage = CfgIsdk.getStringXML(R.string.cantloadpayment);
                                    if (CfgIsdk.f_cn_translation) {
                                        errorMessage = CfgIsdk.getStringXML(R.string.cantloadpayment_cn);
                                    }

                                    if (!TextUtils.isEmpty(serverCodeErrorMessage)) {
                                        errorMessage = serverCodeErrorMessage;
                                    }

                                    aListener.onLoadVendorComplete(-1, errorMessage, null, responseBoilerplateMain);
                                    return;
                                } else {
                                    String vendorErrorMessage = errorDataResponse.getMessage();
                                    aListener.onLoadVendorComplete(-1, vendorErrorMessage, null, responseBoilerplateMain);
                                    return;
                                }
                            }

                            final List<Vendor> vendorList = loadVendorResponse.getVendorList();
                            if (vendorList == null) {
                                String errorMessage = CfgIsdk.getStringXML(R.string.cantloadpayment);
                                if (CfgIsdk.f_cn_translation) {
                                    errorMessage = CfgIsdk.getStringXML(R.string.cantloadpayment_cn);
                                }

                                if (!TextUtils.isEmpty(serverCodeErrorMessage)) {
                                    errorMessage = serverCodeErrorMessage;
                                }

                                aListener.onLoadVendorComplete(-1, errorMessage, null, responseBoilerplateMain);
                                return;
                            }

                            ILog.d(TAG, "loadVendorResponse::OnComplete - downloading images...");
                            mDownloadedImageCount = 0;
                            // index walks the data array in step with vendorList, so vendor i
                            // takes the JSON of data element i. An index past the end of the
                            // array, or null data, throws into the empty catch and that vendor
                            // gets no JSON.
                            int index = -1;
                            JSONObject checkpayment_extraObj = new JSONObject();
                            for (final Vendor vendor : vendorList) {
                                index++;
                                try {
                                    vendor.setJSON(data.getJSONObject(index).toString());
                                } catch (Exception e) {
                                }

                                try {
                                    // is_ads is copied onto each vendor only when
                                    // CfgIsdk.setIsInitIronsource is "1"; a missing key gives an
                                    // empty string.
                                    if (data != null && CfgIsdk.setIsInitIronsource.equals("1")) {
                                        checkpayment_extraObj = data.getJSONObject(index);
                                        String isAds = checkpayment_extraObj.optString("is_ads", "");
                                        if (isAds == null) {
                                            isAds = "";
                                        }
                                        vendor.is_ads = isAds;
                                        CfgIsdk.LogCfgIsdk("GO TopupManager is_ads  711 " + isAds);
                                    }
                                } catch (Exception e) {
                                }

                                try {
                                    // With a single vendor the callback's raw text becomes that
                                    // one data element, or an empty string when the data array did
                                    // not hold exactly one element.
                                    if (vendorList.size() == 1) {
                                        responseBoilerplateMain.raw = checkpayment_extraKeyJson;
                                    }
                                    final String imageFilename = Util.getFileNameFromUrl(vendor.getIconUrl());
                                    // A cached icon counts at once; otherwise the download
                                    // callback counts it later. Example: three vendors with two
                                    // cached icons leave the count at 2 after the loop, so success
                                    // waits for the third download.
                                    Bitmap image = Util.loadImageFromStorage(aActivity, imageFilename);
                                    if (image != null) {
                                        ILog.d(TAG, "Image exist on internal storage. Skip download.");
                                        vendor.setImgBitmap(image);
                                        mDownloadedImageCount++;
                                    } else {
                                        ILog.d(TAG, "Image not exist on internal storage. proceed to download...");
                                        RequestFactory.getInstance(aActivity).getImageRequestPckg(vendor.getIconUrl(),
                                                new RequestFactory.MOkHttpListener() {
                                                    @Override
                                                    public void OnOkComplete(int aStatusCode, byte[] aResponse) {
                                                        // Decodes the bytes, saves them under the same file
                                                        // name so the next load finds them in storage, and
                                                        // counts the icon. The callback that brings the
                                                        // count to the list size reports success.
                                                        Bitmap image = BitmapFactory.decodeByteArray(aResponse, 0, aResponse.length);
                                                        Util.saveToInternalStorage(aActivity, imageFilename, image);
                                                        vendor.setImgBitmap(image);
                                                        mDownloadedImageCount++;

                                                        if (mDownloadedImageCount == vendorList.size()) {
                                                            aListener.onLoadVendorComplete(1, null, vendorList, responseBoilerplateMain);
                                                            return;
                                                        }
                                                    }
                                                });
                                    }
                                } catch (Exception e) {
                                    // Handled by the outer error path below.
                                    throw e;
                                }
                            }

                            // Covers the case where no download was started, including an empty
                            // vendor list: 0 equals 0, so success is reported with the empty list.
                            if (mDownloadedImageCount == vendorList.size()) {
                                ILog.d(TAG, "loadVendorResponse::All image has been downloaded");
                                ILog.d(TAG, "loadVendorResponse::OnComplete - finishing");
                                aListener.onLoadVendorComplete(1, null, vendorList, responseBoilerplateMain);
                            }

                        } catch (Exception e) {
                            // Any exception from parsing, the loop or a rethrown icon error ends
                            // here with the localized default plus error_v2; the server message is
                            // not used on this path.
                            String errorMessage = CfgIsdk.getStringXML(R.string.cantloadpayment);
                            if (CfgIsdk.f_cn_translation) {
                                errorMessage = CfgIsdk.getStringXML(R.string.cantloadpayment_cn);
                            }
                            aListener.onLoadVendorComplete(-1, (errorMessage + error_v2), null, responseBoilerplateMain);
                            return;
                        }

                    }
                });


    }

    /**
     * Same shape as loadVendor for the in-app item list, reporting 1 with the list or -1 with a
     * message through aListener. No test body, reference or BoilerplateMain is involved, and
     * failures use connection-failed strings instead of the server's own message.
     */
    public void loadInApp(final Activity aActivity,
                          String currency,
                          final LoadInAppListener aListener) {
        SharedPreferencesManager preferencesManager =
                SharedPreferencesManager.getInstance(aActivity);
        String userId = preferencesManager.getLastUserId();

        RequestFactory.getInstance(aActivity).postLoadInAppRequest
                (userId, currency, new RequestFactory.MOkHttpListener() {
                    @Override
                    public void OnOkComplete(int aStatusCode, byte[] aResponse) {
                        ILog.d(TAG, "OnComplete - loadInApp");

                        String validateErrorMessage = Util.validateResponse(aActivity, aStatusCode, aResponse);
                        if (validateErrorMessage != null) {
                            aListener.onLoadInAppComplete(-1, validateErrorMessage, null);
                            return;
                        }

                        LoadInAppResponse loadInAppResponse = ResponseParser.ToResponse(aResponse, LoadInAppResponse.class);
                        if (loadInAppResponse == null) {
                            ILog.d(TAG, "loadInAppResponse is null");
                            // The flags are checked in order and each one that is set replaces the
                            // earlier choice, so the last set flag wins. Example: f_cn_translation
                            // and f_garvitia_thailand both set give the Thailand string.
                            int connect_failed = R.string.connection_failed;
                            if (CfgIsdk.f_cn_translation) {
                                connect_failed = R.string.connection_failed_cn;
                            }
                            if (CfgIsdk.f_russian_translation_ifun) {
                                connect_failed = R.string.connection_failed_trus;
                            }

                            if (CfgIsdk.f_garvitia_thailand) {
                                connect_failed = R.string.connection_failed_thailand;
                            }

                            aListener.onLoadInAppComplete(-1, aActivity.getString(connect_failed), null);
                            return;
                        }

                        ILog.d(TAG, "loadInAppResponse::OnComplete - status: "
                                + loadInAppResponse.getStatus());
                        // If status is false, get error data response.
                        if (loadInAppResponse.getStatus() == 0) {
                            // A zero status forwards the server's error message when present, else
                            // the same flag-chosen connection-failed string.
                            ErrorDataResponse errorDataResponse = loadInAppResponse.getErrorDataResponse();
                            if (errorDataResponse == null) {
                                int connect_failed = R.string.connection_failed;
                                if (CfgIsdk.f_cn_translation) {
                                    connect_failed = R.string.connection_failed_cn;
                                }
                                if (CfgIsdk.f_russian_translation_ifun) {
                                    connect_failed = R.string.connection_failed_trus;
                                }

                                if (CfgIsdk.f_garvitia_thailand) {
                                    connect_failed = R.string.connection_failed_thailand;
                                }

                                aListener.onLoadInAppComplete(-1, aActivity.getString(connect_failed), null);
                                return;
                            } else {
                                String vendorErrorMessage = errorDataResponse.getMessage();
                                aListener.onLoadInAppComplete(-1, vendorErrorMessage, null);
                                return;
                            }
                        }

                        final List<InApp> inAppList = loadInAppResponse.getInAppList();
                        if (inAppList == null) {
                            int connect_failed = R.string.connection_failed;
                            if (CfgIsdk.f_cn_translation) {
                                connect_failed = R.string.connection_failed_cn;
                            }
                            if (CfgIsdk.f_russian_translation_ifun) {
                                connect_failed = R.string.connection_failed_trus;
                            }
                            if (CfgIsdk.f_garvitia_thailand) {
                                connect_failed = R.string.connection_failed_thailand;
                            }

                            aListener.onLoadInAppComplete(-1, aActivity.getString(connect_failed), null);
                            return;
                        }

                        ILog.d(TAG, "loadInAppResponse::OnComplete - downloading images...");
                        mDownloadedImageCount = 0;
                        // This loop has no try around it, so an exception thrown here leaves
                        // OnOkComplete without any call to aListener.
                        for (final InApp inApp : inAppList) {
                            final String imageFilename = Util.getFileNameFromUrl(inApp.getIconUrl());
                            Bitmap image = Util.loadImageFromStorage(aActivity, imageFilename);
                            if (image != null) {
                                ILog.d(TAG, "Image exist on internal storage. Skip download.");
                                inApp.setImgBitmap(image);
                                mDownloadedImageCount++;
                            } else {
                                ILog.d(TAG, "Image not exist on internal storage. proceed to download...");
                                // Each missing icon is downloaded and saved, and the download that
                                // brings mDownloadedImageCount to the list size reports success.
                                RequestFactory.getInstance(aActivity).getImageRequestPckg(inApp.getIconUrl(),
                                        new RequestFactory.MOkHttpListener() {
                                            @Override
                                            public void OnOkComplete(int aStatusCode, byte[] aResponse) {
                                                ILog.d(TAG, "loadInAppResponse::Download image "
                                                        + inApp.getIconUrl() + " finished");
                                                ILog.d(TAG, "image.length: " + aResponse.length);
                                                Bitmap image = BitmapFactory.decodeByteArray(aResponse, 0, aResponse.length);
                                                Util.saveToInternalStorage(aActivity, imageFilename, image);
                                                inApp.setImgBitmap(image);
                                                mDownloadedImageCount++;

                                                if (mDownloadedImageCount == inAppList.size()) {
                                                    ILog.d(TAG, "loadInAppResponse::All image has been downloaded");
                                                    ILog.d(TAG, "loadInAppResponse::OnComplete - finishing");
                                                    aListener.onLoadInAppComplete(1, null, inAppList);
                                                    return;
                                                }
                                            }
                                        });
                            }
                        }

                        // Reached right after the loop. It reports success only when every icon
                        // came from storage or the list is empty, and otherwise leaves the report
                        // to the last download callback.
                        if (mDownloadedImageCount == inAppList.size()) {
                            ILog.d(TAG, "loadInAppResponse::All image has been downloaded");
                            ILog.d(TAG, "loadInAppResponse::OnComplete - finishing");
                            aListener.onLoadInAppComplete(1, null, inAppList);
                            return;
                        }

                    }
                });
    }

    /**
     * Handles a deferred billing step named by aBoilerplateMain.flag: "is_reset_paylog" consumes
     * the first known purchase, and "is_payment_resume" rebuilds mPayment from the stored snapshot
     * and posts it again. Keeping aBoilerplateMain in pendingBoilerplateMain makes the next
     * onPurchasesUpdated rerun this method with a fresh purchase list. A null argument returns at
     * once; any exception, including one from a null flag, is only logged.
     */
    public void checkpayment(BoilerplateMain aBoilerplateMain) {

        if (aBoilerplateMain == null) {
            return;
        }

        CfgIsdk.LogCfgIsdk("TopupManager checkpayment ");
        try {
            // Both fields are set before the flag check, so the rerun from onPurchasesUpdated and
            // any alert or toast later use this Activity.
            mActivity = aBoilerplateMain.Activity_;
            pendingBoilerplateMain = aBoilerplateMain;


            CfgIsdk.LogCfgIsdk("checkpayment falg  " + aBoilerplateMain.flag);
            if (aBoilerplateMain.flag.equals("is_reset_paylog")) {
                CfgIsdk.LogCfgIsdk("mPurchaseList  " + mPurchaseList);
                if (mPurchaseList != null && mPurchaseList.size() > 0) {
                    Purchase purchase = mPurchaseList.get(0);
                    {
                        CfgIsdk.LogCfgIsdk("getPurchaseToken  " + purchase.getPurchaseToken());
                        // Only the first purchase is consumed. Its result arrives in
                        // onConsumeFinished, which finishes with whatever mPayment and mListener
                        // hold at that time.
                        mBillingManager.consumeAsync(purchase.getPurchaseToken());
                        CfgIsdk.LogCfgIsdk("str_is_reset_paylog complete  " + mPurchaseList);
                    }
                }
            } else {

                if (aBoilerplateMain.flag.equals("is_payment_resume")) {
                    if (mPurchaseList != null && mPurchaseList.size() > 0) {
                        Purchase purchase = mPurchaseList.get(0);
                        {
                            mPayment = new Payment();
                            // Reads the JSON snapshot that onPurchasesUpdated writes under the
                            // same key; an empty value means there is no snapshot and nothing is
                            // resumed.
                            String doPostPaymentRequestResume = CfgIsdk.setget_preference_str("", mActivity, CfgIsdk.get_id, "error_payment3w4343data");
                            CfgIsdk.LogCfgIsdk("doPostPaymentRequestResume s " + doPostPaymentRequestResume);
                            CfgIsdk.LogCfgIsdk("pendingPurchase s " + purchase);

                            if (TextUtils.isEmpty(doPostPaymentRequestResume)) {
                                return;
                            }

                            try {
                                JSONObject snapshot = new JSONObject(doPostPaymentRequestResume);
                                // Request fields come from the snapshot, with an empty string for
                                // any missing key, while SKU, order id, token and purchase time
                                // come from the live Purchase.
                                mPayment.setVendorId(snapshot.optString("VendorId",""));
                                mPayment.setUserId(snapshot.optString("UserId",""));
                                mPayment.setGameOrderId(snapshot.optString("GameOrderId",""));
                                mPayment.setServerId(snapshot.optString("ServerId",""));
                                mPayment.setServerName(snapshot.optString("ServerName",""));
                                mPayment.setCharacterLevel(snapshot.optString("CharacterLevel",""));
                                mPayment.setCharacterId(snapshot.optString("CharacterId",""));
                                mPayment.setInGameName(snapshot.optString("InGameName",""));
                                mPayment.setGoodsId(snapshot.optString("GoodsId",""));
                                mPayment.setGoodsName(snapshot.optString("GoodsName",""));
                                mPayment.setCustomParameters(snapshot.optString("CustomParameters",""));
                                mPayment.setSku(purchase.getSku());
                                mPayment.setOrderId(purchase.getOrderId());
                                mPayment.setPurchaseToken(purchase.getPurchaseToken());
                                mPayment.setPurchaseDate(purchase.getPurchaseTime() + "");



                                CfgIsdk.LogCfgIsdk("TopupManager checkpayment pendingPayment X2  " + mPayment);
                                CfgIsdk.LogCfgIsdk("TopupManager checkpayment getInGameName X2  " + mPayment.getInGameName());

                                // The resume BoilerplateMain carries the flag, so every
                                // alert_finishPayment call in processPayment shows a toast instead
                                // of calling finishPayment; its sReference comes from the
                                // snapshot's "r" key.
                                paymentState = PAYMENT_STATE_REPROCESSING_TRANSACTION;
                                BoilerplateMain resumeBoilerplateMain = new BoilerplateMain();
                                resumeBoilerplateMain.sReference = snapshot.optString("r","");
                                resumeBoilerplateMain.flag = "is_payment_resume";
                                processPayment(resumeBoilerplateMain);
                                CfgIsdk.LogCfgIsdk("str_is_payment_resume complete  ");
                            }catch (Exception e){
                                CfgIsdk.LogCfgIsdk("str_is_reset_paylog complete  " + e);
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            CfgIsdk.LogCfgIsdk("str_is_reset_paylog complete  " + e);
        }
    }

    /**
     * Starts or resumes a Google Play purchase for sku and reports through aListener. When idle: a
     * stored unconsumed payment is posted again with the new arguments ignored, an already
     * delivered purchase is posted with these arguments, or the billing purchase flow opens. Any
     * other state calls paymentResume. Every normal branch returns, so only an exception reaches
     * the failure message at the end.
     */
    public void topup(Activity aActivity,
                      String sku,
                      String vendor_id,
                      String user_id,
                      String game_order_id,
                      String server_id,
                      String server_name,
                      String character_level,
                      String character_id,
                      String in_game_name,
                      String goods_id,
                      String goods_name,
                      String custom_parameters,
                      GoogleWalletTopupListener aListener) {

        TopupActivity.isPaymentGoogleOperation = true;

        // With the test error flag set, the call only sends an error report and returns without
        // calling aListener.
        if (CfgIsdk.isF_test_error_payment()) {
            (BoilerplateMain.init()).doSendErrorReport_Maker(aActivity, "",
                    sku, vendor_id, user_id, game_order_id,
                    server_id, server_name, character_level, character_id,
                    in_game_name, goods_id,
                    goods_name, custom_parameters, "",
                    "", "", "", "", "");
            return;
        }

        mListener = aListener;
        CfgIsdk.LogCfgIsdk("f_google_pay_check mPurchaseList DMN  " + mPurchaseList);
        try {
            ILog.d(TAG, "Topup::SKU: " + sku + ", paymentState: " + paymentState);
            // Passes an empty value with CfgIsdk.set_id for the key that onConsumeFinished reads
            // its result override from.
            CfgIsdk.setget_preference_str("", aActivity,
                    CfgIsdk.set_id, "tes2423ror_payment");
            if (paymentState == PAYMENT_STATE_IDLE) {
                // A payment saved by processPayment and not yet cleared by onConsumeFinished takes
                // priority over the new request. lastBoilerplateMain is taken from it so the
                // reference sent matches that earlier payment.
                Payment pendingPayment = SharedPreferencesManager.getInstance(aActivity).getUnconsumedPayment();
                ILog.d(TAG, "Topup::Pending Payment: " + pendingPayment);
                if (pendingPayment != null) {
                    ILog.d(TAG, "Execute pending transaction: " + pendingPayment.getSku());
                    paymentState = PAYMENT_STATE_REPROCESSING_TRANSACTION;
                    mPayment = pendingPayment;
                    lastBoilerplateMain = mPayment.BoilerplateMain_;
                    processPayment();
                } else {

                    CfgIsdk.LogCfgIsdk("tm t IDL pp v nl bp");
                    mActivity = aActivity;
                    mPayment = new Payment();
                    mPayment.setVendorId(vendor_id);
                    mPayment.setUserId(user_id);
                    mPayment.setGameOrderId(game_order_id);
                    mPayment.setServerId(server_id);
                    mPayment.setServerName(server_name);
                    mPayment.setCharacterLevel(character_level);
                    mPayment.setCharacterId(character_id);
                    mPayment.setInGameName(in_game_name);
                    mPayment.setGoodsId(goods_id);
                    mPayment.setGoodsName(goods_name);
                    mPayment.setCustomParameters(custom_parameters);
                    mPayment.setSku(sku);

                    CfgIsdk.LogCfgIsdk("f_google_pay_check mPurchaseList ZS  " + mPurchaseList);

                    // A purchase already delivered to onPurchasesUpdated is posted instead of
                    // opening a new purchase flow, and its SKU replaces the sku argument.
                    if (mPurchaseList != null && mPurchaseList.size() > 0) {
                        CfgIsdk.LogCfgIsdk("tm t IDL pp v nl bp1 ");
                        Purchase purchase = mPurchaseList.get(0);
                        mPayment.setSku(purchase.getSku());
                        mPayment.setOrderId(purchase.getOrderId());
                        mPayment.setPurchaseToken(purchase.getPurchaseToken());
                        mPayment.setPurchaseDate(purchase.getPurchaseTime() + "");
                        paymentState = PAYMENT_STATE_REPROCESSING_TRANSACTION;


                        if (CfgIsdk.isF_error_payment_report()) {
                            (BoilerplateMain.init()).doSendErrorReport_Maker(aActivity, "topup() PAYMENT_STATE_REPROCESSING_TRANSACTION",
                                    sku, vendor_id, user_id, game_order_id,
                                    server_id, server_name, character_level, character_id,
                                    in_game_name, goods_id,
                                    goods_name, custom_parameters, lastBoilerplateMain != null ? lastBoilerplateMain.sReference : "",
                                    (mPayment == null ? "" : mPayment.getOrderId()), (mPayment == null ? "" : mPayment.getSku()), (mPayment == null ? "" : mPayment.getPurchaseDate()),
                                    (mPayment == null ? "" : mPayment.getPurchaseToken()), "BPB64");
                        }

                        processPayment();

                        return;
                    }

                    CfgIsdk.LogCfgIsdk("tm t IDL pp v nl bp2");
                    // The state is set before initiatePurchaseFlow, so onPurchasesUpdated sees a
                    // topup waiting for its Purchase and does not treat the result as an idle
                    // update.
                    paymentState = PAYMENT_STATE_PROCESSING_TRANSACTION;
                    mBillingManager.initiatePurchaseFlow(sku);
                }
                return;
            } else if (paymentState == PAYMENT_STATE_PROCESSING_TRANSACTION) {
                // A second topup while the purchase flow is open does not start another flow;
                // paymentResume consumes the known purchases instead.
                mActivity = aActivity;
                paymentResume();
                return;
            } else if (paymentState == PAYMENT_STATE_REPROCESSING_TRANSACTION) {


                if (CfgIsdk.isF_error_payment_report()) {
                    (BoilerplateMain.init()).doSendErrorReport_Maker(aActivity, "topup()  PAYMENT_STATE_REPROCESSING_TRANSACTION",
                            sku, vendor_id, user_id, game_order_id,
                            server_id, server_name, character_level, character_id,
                            in_game_name, goods_id,
                            goods_name, custom_parameters, (lastBoilerplateMain != null ? lastBoilerplateMain.sReference : ""),
                            (mPayment == null ? "" : mPayment.getOrderId()), (mPayment == null ? "" : mPayment.getSku()), (mPayment == null ? "" : mPayment.getPurchaseDate()),
                            (mPayment == null ? "" : mPayment.getPurchaseToken()), "BPB64");
                }

                mActivity = aActivity;
                paymentResume();
                return;
            }
            return;

        } catch (Exception e) {
            if (CfgIsdk.isF_error_payment_report()) {
                (BoilerplateMain.init()).doSendErrorReport_Maker(aActivity, "Topup() E " + e,
                        sku, vendor_id, user_id, game_order_id,
                        server_id, server_name, character_level, character_id,
                        in_game_name, goods_id,
                        goods_name, custom_parameters, (lastBoilerplateMain != null ? lastBoilerplateMain.sReference : ""),
                        (mPayment == null ? "" : mPayment.getOrderId()), (mPayment == null ? "" : mPayment.getSku()), (mPayment == null ? "" : mPayment.getPurchaseDate()),
                        (mPayment == null ? "" : mPayment.getPurchaseToken()), "BPBIL");
            }
        }


        // Reached only from the catch above. Chinese or English is chosen first, then the Russian
        // and Thailand flags override in that order.
        String s = CfgIsdk.f_cn_translation ? "无法充值" : "Can't topup";


        if (CfgIsdk.f_russian_translation_ifun) {
            s = "Не могу пополнить";
        }

        if (CfgIsdk.f_garvitia_thailand) {
            s = "Can't topup";
        }
        mListener.onTopupComplete(-1, s, null);
    }

    /**
     * Single exit for a topup. It always returns paymentState to idle, while the listener is
     * called only if one is still set and is then cleared. The statuses that reach it in this
     * class are 1 for success, -1 for failure, -2 for a user cancel and 401 for a consume failure.
     */
    private void finishPayment(int aResultStatus, String aResultMessage, Payment aPayment) {
        paymentState = PAYMENT_STATE_IDLE;

        if (mListener != null) {
            mListener.onTopupComplete(aResultStatus, aResultMessage, aPayment);
            mListener = null;
        }
    }


    /**
     * Passes no BoilerplateMain, so no flag is copied and mPayment keeps lastBoilerplateMain as
     * its BoilerplateMain.
     */
    private void processPayment() {
        processPayment(null);
    }

    /**
     * Saves mPayment as unconsumed, sends it with postPaymentRequest and, after an accepted reply,
     * consumes the purchase token so onConsumeFinished can finish the topup. A given
     * aBoilerplateMainTemp replaces lastBoilerplateMain on the payment and lends its flag to every
     * alert_finishPayment call. A non-200 reply and the duplicate checks show an AlertActivity and
     * return without finishPayment, so paymentState and mListener stay as they were.
     */
    private void processPayment(BoilerplateMain aBoilerplateMainTemp) {


        try {
            // In this test mode a consume with an empty token is started before anything else.
            if (CfgIsdk.f_payment_error_test) {
                mBillingManager.consumeAsync("");
                CfgIsdk.LogCfgIsdk("f_payment_error_test start here  ");
            }
        } catch (Exception e) {

        }

        // Only the flag is copied into a fresh object. It decides, at the end and in
        // alert_finishPayment, whether the outcome is a toast or a finish.
        final BoilerplateMain flagBoilerplateMain = new BoilerplateMain();

        if (aBoilerplateMainTemp != null) {
            flagBoilerplateMain.flag = aBoilerplateMainTemp.flag;
        }

        try {
            // If lastBoilerplateMain is null the second assignment throws and is ignored, so the
            // payment's BoilerplateMain gets no Activity.
            mPayment.BoilerplateMain_ = lastBoilerplateMain;
            mPayment.BoilerplateMain_.Activity_ = mActivity;
        } catch (Exception e) {

        }
        try {
            if (aBoilerplateMainTemp != null) {
                mPayment.BoilerplateMain_ = aBoilerplateMainTemp;
            }
            SharedPreferencesManager preferencesManager =
                    SharedPreferencesManager.getInstance(mActivity);
            // Persisted before the request, so an app restart or a failed reply leaves the payment
            // for topup's idle branch or paymentResume to find; only onConsumeFinished clears it.
            preferencesManager.setUnconsumedPayment(mPayment);

            try {
                // Compares against the map from CfgIsdk.getParameter_postPaymentRequest: a
                // matching "r" reference or a matching "go" game order id shows an alert and
                // returns before posting. An empty map value skips its check, and any exception
                // here lets the post go ahead.
                LinkedHashMap<String, String> linkedHashMap = CfgIsdk.getParameter_postPaymentRequest();
                if (linkedHashMap != null) {
                    String ref = linkedHashMap.get("r");
                    if (!TextUtils.isEmpty(ref) && mPayment.BoilerplateMain_ != null) {
                        if (ref.equals(mPayment.BoilerplateMain_.sReference)) {
                            AlertActivity.startActivity(mActivity, "Topup failed finish confirmation. Reference error");
                            return;
                        }
                    }
                    String goi = linkedHashMap.get("go");
                    if (!TextUtils.isEmpty(goi)) {
                        if (goi.equals(mPayment.getGameOrderId())) {
                            AlertActivity.startActivity(mActivity, "Topup failed finish confirmation. 'go' order ID error");
                            return;
                        }
                    }
                }
            } catch (Exception e) {

            }

            // An empty token shows an alert but does not return, so the request below is still
            // sent.
            if (TextUtils.isEmpty(mPayment.getPurchaseToken())) {
                String sMes = "Topup failed finish confirmation. Empty Topup Token." +
                        "Please contact to customer support";
                AlertActivity.startActivity(mActivity, sMes);
            }


            RequestFactory.getInstance(mActivity).postPaymentRequest
                    (mPayment.getUserId(), mPayment.getGameOrderId(),
                            mPayment.getServerId(), mPayment.getServerName(),
                            mPayment.getCharacterLevel(), mPayment.getCharacterId(),
                            mPayment.getInGameName(), mPayment.getGoodsId(),
                            mPayment.getGoodsName(), mPayment.getCustomParameters(),
                            mPayment.getVendorId(), mPayment.getSku(),
                            mPayment.getOrderId(), mPayment.getPurchaseToken(),
                            mPayment.getPurchaseDate(), mPayment.BoilerplateMain_, new RequestFactory.MOkHttpListener() {
                        @Override
                        public void OnOkComplete(int aStatusCode, byte[] aResponse) {


                            // A non-200 status stops here without consuming the purchase or
                            // finishing, so the payment stays saved as unconsumed.
                            if (aStatusCode != 200) {
                                if (CfgIsdk.isF_error_payment_report()) {
                                    try {
                                        (BoilerplateMain.init()).doSendErrorReport_Maker(mActivity, "processPayment() after call postPaymentRequest StatusCode blocked " + aStatusCode,
                                                (mPayment == null ? "" : mPayment.getSku()), mPayment.getVendorId(), mPayment.getUserId(), mPayment.getOrderId(),
                                                mPayment.getServerId(), mPayment.getServerName(), mPayment.getCharacterLevel(), mPayment.getCharacterId(),
                                                mPayment.getInGameName(), mPayment.getGoodsId(),
                                                mPayment.getGoodsName(), mPayment.getCustomParameters(), (mPayment.BoilerplateMain_ != null ? mPayment.BoilerplateMain_.sReference : ""),
                                                "", "", "", "", "APHTE");
                                    } catch (Exception xe) {

                                    }
                                }
                                AlertActivity.startActivity(mActivity, "[" + aStatusCode + "]" + "Topup failed finish confirmation. Please contact to customer support");
                                return;
                            }

                            // Runs for every 200 reply, before the body is checked.
                            new AsyncPaymentReset().execute("");

                            if (CfgIsdk.f_payment_error_test) {
                                try {
                                    mBillingManager.consumeAsync("");
                                    CfgIsdk.LogCfgIsdk("f_payment_error_test start here  ");
                                    CfgIsdk.LogCfgIsdk("f_payment_error_test mListener  " + mListener);
                                    // The test path calls mListener directly with a fixed status
                                    // and returns, leaving mListener and paymentState as they
                                    // were.
                                    mListener.onTopupComplete(12123, "oyo", null);
                                    return;
                                } catch (Exception e) {
                                    CfgIsdk.LogCfgIsdk("f_payment_error_test e " + e);
                                }
                            }

                            int statusCodeMod = CfgIsdk.statusCode_mod(aStatusCode);
                            String error_v = "";

                            try {
                                error_v = " [ " + error_v + " - " + mPayment.getGoodsId() + "." + statusCodeMod + "]";

                                ILog.d(TAG, "OnComplete - processPayment");
                                // Server rejections end through alert_finishPayment and return
                                // before the consume step, so the purchase is not consumed and the
                                // payment stays saved.
                                String validateErrorMessage = Util.validateResponse(mActivity, aStatusCode, aResponse);
                                if (validateErrorMessage != null) {
                                    alert_finishPayment(-1, validateErrorMessage, null, flagBoilerplateMain);
                                    return;
                                }

                                BaseResponse payResponse = ResponseParser.ToResponse(aResponse, BaseResponse.class);
                                if (payResponse == null) {
                                    String errorMessage = "Payment Failed";

                                    if (CfgIsdk.f_cn_translation) {

                                        errorMessage = "支付失败";
                                    }
                                    if (CfgIsdk.f_russian_translation_ifun) {

                                        errorMessage = "Платеж не прошел";
                                    }
                                    if (CfgIsdk.f_garvitia_thailand) {
                                        errorMessage = "Continue to Application";
                                    }
                                    alert_finishPayment(-1, errorMessage, null, flagBoilerplateMain);
                                    return;
                                }

                                ILog.d(TAG, "paymentResponse::OnComplete - status: "
                                        + payResponse.getStatus());
                                // If status is false, get error data response.
                                if (payResponse.getStatus() == 0) {
                                    ErrorDataResponse errorDataResponse = payResponse.getErrorDataResponse();
                                    if (errorDataResponse == null) {
                                        String errorMessage = "Payment Failed";

                                        if (CfgIsdk.f_cn_translation) {

                                            errorMessage = "支付失败";
                                        }
                                        if (CfgIsdk.f_russian_translation_ifun) {

                                            errorMessage = "Платеж не прошел";
                                        }
                                        if (CfgIsdk.f_garvitia_thailand) {
                                            errorMessage = "Continue to Application";
                                        }
                                        alert_finishPayment(-1, errorMessage, null, flagBoilerplateMain);
                                        return;
                                    } else {
                                        String paymentErrorMessage = errorDataResponse.getMessage();
                                        alert_finishPayment(-1, paymentErrorMessage, null, flagBoilerplateMain);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                // The localized message below gets the exception text and error_v
                                // appended inside brackets.
                                if (CfgIsdk.isF_error_payment_report()) {
                                    try {
                                        (BoilerplateMain.init()).doSendErrorReport_Maker(mActivity, "processPayment() after call postPaymentRequest e " + e,
                                                (mPayment == null ? "" : mPayment.getSku()), mPayment.getVendorId(), mPayment.getUserId(), mPayment.getOrderId(),
                                                mPayment.getServerId(), mPayment.getServerName(), mPayment.getCharacterLevel(), mPayment.getCharacterId(),
                                                mPayment.getInGameName(), mPayment.getGoodsId(),
                                                mPayment.getGoodsName(), mPayment.getCustomParameters(), (mPayment.BoilerplateMain_ != null ? mPayment.BoilerplateMain_.sReference : ""),
                                                mPayment.getOrderId(), mPayment.getSku(), mPayment.getPurchaseDate(),
                                                mPayment.getPurchaseToken(), "APFRS");
                                    } catch (Exception xe) {

                                    }
                                }
                                String errorMessage = CfgIsdk.f_cn_translation ? "API有误，充值失败。请联系客服" : "Topup failed process to web API, Please contact your customer support";
                                if (CfgIsdk.f_russian_translation_ifun) {

                                    errorMessage = "Пополнение не удалось в веб-API, Обратитесь в службу поддержки клиентов";
                                }

                                if (CfgIsdk.f_garvitia_thailand) {
                                    errorMessage = "Topup failed process to web API, Please contact your customer support";
                                }

                                alert_finishPayment(-1, (errorMessage + " [" + e + " e " + error_v + "]"), null, flagBoilerplateMain);
                                return;
                            }

                            try {

                                // Consumes the payment's own token, or an empty string when
                                // mPayment or its token is empty. With f_google_pay_check_test set
                                // nothing is consumed, so onConsumeFinished is not reached from
                                // here.
                                String token_final = "";
                                if (mPayment != null) {
                                    if (!TextUtils.isEmpty(mPayment.getPurchaseToken())) {
                                        token_final = mPayment.getPurchaseToken();
                                    }
                                }

                                if (!CfgIsdk.f_google_pay_check_test) {
                                    mBillingManager.consumeAsync(token_final);
                                }
                            } catch (Exception e) {
                                CfgIsdk.LogCfgIsdk("consumeAsync e1 " + e);
                            }
                        }
                    });


            // For a resume the success toast appears right after postPaymentRequest returns,
            // without waiting for its OnOkComplete.
            if (flagBoilerplateMain.flag.equals("is_payment_resume")) {
                String s = CfgIsdk.f_cn_translation ? "重新充值成功！" : "Resume topupsuccess !";
                if (CfgIsdk.f_russian_translation_ifun) {
                    s = "Возобновить пополнение успеха!";
                }
                if (CfgIsdk.f_garvitia_thailand) {
                    s = "Resume topupsuccess !";
                }
                alert_finishPayment(0, s, null, flagBoilerplateMain);
            }

        } catch (Exception e) {
            if (CfgIsdk.isF_error_payment_report()) {
                try {
                    (BoilerplateMain.init()).doSendErrorReport_Maker(mActivity, "processPayment() e " + e,
                            (mPayment == null ? "" : mPayment.getSku()), mPayment.getVendorId(), mPayment.getUserId(), mPayment.getOrderId(),
                            mPayment.getServerId(), mPayment.getServerName(), mPayment.getCharacterLevel(), mPayment.getCharacterId(),
                            mPayment.getInGameName(), mPayment.getGoodsId(),
                            mPayment.getGoodsName(), mPayment.getCustomParameters(), (mPayment.BoilerplateMain_ != null ? mPayment.BoilerplateMain_.sReference : ""),
                            mPayment.getOrderId(), mPayment.getSku(), mPayment.getPurchaseDate(),
                            mPayment.getPurchaseToken(), "APNHA");

                } catch (Exception xe) {

                }
            }
            // Any exception before the request is sent lands here and finishes, or shows a toast
            // for a resume, with the exception text appended.
            String errorMessage = CfgIsdk.f_cn_translation ? "API有误，充值失败。请联系客服" : "Topup failed process to web API, Please contact your customer support";
            if (CfgIsdk.f_russian_translation_ifun) {

                errorMessage = "Пополнение не удалось в веб-API, Обратитесь в службу поддержки клиентов";
            }
            if (CfgIsdk.f_garvitia_thailand) {
                errorMessage = "Topup failed process to web API, Please contact your customer support";
            }
            alert_finishPayment(-1, (errorMessage + " [" + e + "]"), null, flagBoilerplateMain);
        }

    }

    /**
     * Routes a result by flag: no BoilerplateMain finishes directly, the "is_payment_resume" flag
     * only shows the message as a toast, and any other flag finishes. With mActivity null and a
     * non-null BoilerplateMain nothing happens, so the listener is not called.
     */
    public void alert_finishPayment(int aResultStatus, String aResultMessage, Payment aPayment, BoilerplateMain aBoilerplateMain) {

        if (aBoilerplateMain == null) {
            finishPayment(aResultStatus, aResultMessage, aPayment);
            return;
        }

        if (mActivity != null && aBoilerplateMain != null) {
            if (aBoilerplateMain.flag.equals("is_payment_resume")) {
                Toast.makeText(mActivity, String.valueOf(aResultMessage), Toast.LENGTH_LONG).show();
            } else {
                finishPayment(aResultStatus, aResultMessage, aPayment);
            }
        }
    }

    /**
     * Receives each consume result from GoogleWalletManager and finishes the topup held in
     * mPayment and mListener.
     */
    @Override
    public void onConsumeFinished(String purchaseToken, int result) {
        ILog.d(TAG, "Consumption finished. Purchase token: " + purchaseToken + ", result: " + result);
        // The consume result can be replaced three ways, applied in this order so the last one
        // wins: the testA flag forces ITEM_NOT_OWNED, then an integer stored under the preference key, then
        // CfgIsdk.payment_state. Example: testA set, stored "0" and payment_state 3 give 3.
        if (CfgIsdk.f_payment_error_testA) {
            result = BillingResponse.ITEM_NOT_OWNED;
        }
        if (true) {

            CfgIsdk.LogCfgIsdk("TopupManager TEST mActivity  " + mActivity);
            String str_payment_mod = CfgIsdk.setget_preference_str("", mActivity,
                    CfgIsdk.get_id, "tes2423ror_payment");

            CfgIsdk.LogCfgIsdk("TopupManager TEST str_payment_mod  " + str_payment_mod);
            if (!TextUtils.isEmpty(str_payment_mod)) {
                try {
                    result = Integer.valueOf(str_payment_mod);
                    CfgIsdk.LogCfgIsdk("TopupManager TEST result  " + result);
                } catch (Exception e) {

                }
            }
            CfgIsdk.setget_preference_str("", mActivity,
                    CfgIsdk.get_id, "tes2423ror_payment");
            if (CfgIsdk.payment_state != -1223) {
                result = CfgIsdk.payment_state;
                CfgIsdk.payment_state = -1223;
            }
        }
        CfgIsdk.LogCfgIsdk("TopupManager TEST result  " + result);

        // Success clears the saved payment and the purchase list before finishing with status 1
        // and the payment.
        if (result == BillingResponse.OK) {
            ILog.d(TAG, "Consumption successful. Provisioning.");
            SharedPreferencesManager preferencesManager =
                    SharedPreferencesManager.getInstance(mActivity);
            preferencesManager.clearUnconsumedPayment();
            mPurchaseList = null;

            finishPayment(1, "", mPayment);

            ILog.d(TAG, "End consumption flow.");
        } else {


            // Builds the code text. Example: result 7, BillingResponse.ITEM_ALREADY_OWNED, with
            // SKU "sku1" ends as "Google Wallet consumption failed [7] Item Already Owned , sku1,
            // Please contact your customer support."; a code not listed gets only "[n]".
            String result_v2 = "[" + result + "]";

            if (result == BillingResponse.ITEM_ALREADY_OWNED) {
                result_v2 = "[" + result + "] Item Already Owned ";
            } else if (result == BillingResponse.ITEM_NOT_OWNED) {
                result_v2 = "[" + result + "] Item not Owned ";
            } else if (result == BillingResponse.ERROR) {
                result_v2 = "[" + result + "] Error ";
            } else if (result == BillingResponse.DEVELOPER_ERROR) {
                result_v2 = "[" + result + "] Developer error ";
            } else if (result == BillingResponse.ITEM_UNAVAILABLE) {
                result_v2 = "[" + result + "] Item unavalaible ";
            } else if (result == BillingResponse.BILLING_UNAVAILABLE) {
                result_v2 = "[" + result + "] Billing unavalaible ";
            } else if (result == BillingResponse.SERVICE_UNAVAILABLE) {
                result_v2 = "[" + result + "] Service unavalaible ";
            } else if (result == BillingResponse.USER_CANCELED) {
                result_v2 = "[" + result + "] User canceled  ";
            } else if (result == BillingResponse.SERVICE_DISCONNECTED) {
                result_v2 = "[" + result + "] Service disconnected ";
            }


            ILog.d(TAG, "Consumption failed.");
            String errorMessage = CfgIsdk.f_cn_translation ? "Google钱包支付失败" : "Google Wallet consumption failed";
            if (CfgIsdk.f_russian_translation_ifun) {

                errorMessage = "Сбой в использовании Google кошелька";
            }
            if (CfgIsdk.f_garvitia_thailand) {
                errorMessage = "Google Wallet consumption failed";
            }
            errorMessage += (" " + result_v2);

            // Proceed to clear unconsumed.
            SharedPreferencesManager preferencesManager =
                    SharedPreferencesManager.getInstance(mActivity);
            // Failure also clears the saved payment, so neither topup nor paymentResume will post
            // it again; the listener gets status 401 with the payment.
            preferencesManager.clearUnconsumedPayment();
            mPurchaseList = null;

            if (mPayment != null) {
                try {
                    errorMessage += (", " + mPayment.getSku());
                } catch (Exception e) {
                }
            }
            errorMessage += ", Please contact your customer support.";
            finishPayment(401, errorMessage, mPayment);
        }
    }

    /**
     * topup calls this when its state is not idle. A stored unconsumed payment sets
     * CfgIsdk.topupRepaired, shows a short toast and moves the state to reprocessing; then every
     * known purchase is consumed, and each result reaches onConsumeFinished. With no known
     * purchases nothing is consumed and mListener stays set.
     */
    public void paymentResume() {
        CfgIsdk.LogCfgIsdk("paymentResume SZ");
        try {
            Payment pendingPayment = SharedPreferencesManager.getInstance(mActivity).getUnconsumedPayment();

            if (pendingPayment != null) {
                CfgIsdk.topupRepaired = true;
                if (mActivity != null) {
                    Toast.makeText(mActivity, "Close and " + " try again", Toast.LENGTH_SHORT).show();
                }
                paymentState = PAYMENT_STATE_REPROCESSING_TRANSACTION;
            }

            if (mPurchaseList != null && mPurchaseList.size() > 0) {
                for (int i = 0; i < mPurchaseList.size(); i++) {
                    Purchase purchase = mPurchaseList.get(i);
                    {
                        CfgIsdk.LogCfgIsdk("getPurchaseToken  " + purchase.getPurchaseToken());
                        mBillingManager.consumeAsync(purchase.getPurchaseToken());
                        CfgIsdk.LogCfgIsdk("str_is_reset_paylog complete  " + mPurchaseList);
                    }
                }

            }
        } catch (Exception e) {
            CfgIsdk.LogCfgIsdk("paymentResume S");
        }
    }

    /**
     * Billing callback after a purchase flow. A pending checkpayment request takes priority for
     * any response code. Otherwise OK posts the last purchase in the list, a cancel finishes with
     * -2, and other codes finish with -1 and a localized message, optionally sending an error
     * report first.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

        CfgIsdk.LogCfgIsdk("TopupManager onPurchasesUpdated ");
        try {
            if (pendingBoilerplateMain != null) {
                mPurchaseList = purchases;
                checkpayment(pendingBoilerplateMain);
                // Cleared after the rerun because checkpayment sets this field again to its
                // argument; clearing it before the call would leave it set and catch the next
                // purchase update as well.
                pendingBoilerplateMain = null;
                return;
            }
        } catch (Exception e) {

        }
        try {
            if (responseCode == BillingResponse.OK) {
                mPurchaseList = purchases;
                CfgIsdk.LogCfgIsdk("pendingPayment mPurchaseList " + mPurchaseList);
                Purchase purchase = null;

                if (purchases != null && purchases.size() != 0) {
                    // The last element of the list is taken as the purchase for this topup.
                    purchase = purchases.get(purchases.size() - 1);
                }


                CfgIsdk.LogCfgIsdk("tm opu mPayment " + mPayment);
                try {
                    CfgIsdk.LogCfgIsdk("EP123 purchaseList " + purchases);
                    CfgIsdk.LogCfgIsdk("EP123 purchase " + purchase);
                    // The snapshot is written before the Purchase fields are copied into mPayment
                    // below, so its OrderId, PurchaseToken and PurchaseDate are the earlier
                    // values; checkpayment's resume path takes those from the Purchase instead. A
                    // null mPayment or lastBoilerplateMain throws into the empty catch and no
                    // snapshot is written.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserId", String.valueOf(mPayment.getUserId()));
                    jsonObject.put("GameOrderId", String.valueOf(mPayment.getGameOrderId()));
                    jsonObject.put("ServerId", String.valueOf(mPayment.getServerId()));
                    jsonObject.put("ServerName", String.valueOf(mPayment.getServerName()));
                    jsonObject.put("CharacterLevel", String.valueOf(mPayment.getCharacterLevel()));
                    jsonObject.put("CharacterId", String.valueOf(mPayment.getCharacterId()));
                    jsonObject.put("InGameName", String.valueOf(mPayment.getInGameName()));
                    jsonObject.put("GoodsId", String.valueOf(mPayment.getGoodsId()));
                    jsonObject.put("GoodsName", String.valueOf(mPayment.getGoodsName()));
                    jsonObject.put("CustomParameters", String.valueOf(mPayment.getCustomParameters()));
                    jsonObject.put("VendorId", String.valueOf(mPayment.getVendorId()));
                    jsonObject.put("Sku", String.valueOf(mPayment.getSku()));
                    jsonObject.put("OrderId", String.valueOf(mPayment.getOrderId()));
                    jsonObject.put("PurchaseToken", String.valueOf(mPayment.getPurchaseToken()));
                    jsonObject.put("PurchaseDate", String.valueOf(mPayment.getPurchaseDate()));

                    jsonObject.put("r", lastBoilerplateMain.sReference);

                    CfgIsdk.setget_preference_str(jsonObject.toString(), mActivity,
                            CfgIsdk.set_id, "error_payment3w4343data");
                } catch (Exception e) {

                }

                // In this test mode the purchase is dropped, which leads to the failure message
                // below.
                if (CfgIsdk.f_google_pay_check_test) {
                    purchase = null;
                }


                if (purchase != null) {

                    // A purchase arriving while idle is not attached to any request: a saved
                    // unconsumed payment is posted again, and otherwise the update is ignored.
                    if (paymentState == PAYMENT_STATE_IDLE) {
                        Payment pendingPayment = SharedPreferencesManager.getInstance(mActivity).getUnconsumedPayment();
                        if (pendingPayment != null) {
                            paymentState = PAYMENT_STATE_REPROCESSING_TRANSACTION;
                            mPayment = pendingPayment;
                            lastBoilerplateMain = mPayment.BoilerplateMain_;
                            processPayment();
                        }
                        return;
                    }

                    // Copies the purchase identity into the request built by topup, then posts it.
                    mPayment.setOrderId(purchase.getOrderId());
                    mPayment.setSku(purchase.getSku());
                    mPayment.setPurchaseDate(purchase.getPurchaseTime() + "");
                    mPayment.setPurchaseToken(purchase.getPurchaseToken());

                    processPayment();
                } else {
                    CfgIsdk.LogCfgIsdk("f_resume_payment_v DBL  ");
                    String s = CfgIsdk.f_cn_translation ? "交易失败【购买" : "Transaction failed [purchase";
                    String s1 = (CfgIsdk.f_cn_translation ?
                            "】。请联系客服，重新申请。" : "].  Please contact customer service now and restart application.");


                    if (CfgIsdk.f_russian_translation_ifun) {

                        s = "Транзакция не удалась  [покупка ";
                        s1 = "]. Пожалуйста, свяжитесь со службой поддержки клиентов прямо сейчас и перезапустите приложение";
                    }

                    if (CfgIsdk.f_garvitia_thailand) {
                        s = "Transaction failed [purchase";
                        s1 = "].  Please contact customer service now and restart application.";
                    }

                    // Example: a null purchase with paymentState 1 in English reads "Transaction
                    // failed [purchase null ps 1].  Please contact customer service now and
                    // restart application.".
                    String paymentErrorMessage = s + " " + purchase + " ps " + paymentState + s1;
                    finishPayment(-1, paymentErrorMessage, null);
                }
            } else if (responseCode == BillingResponse.USER_CANCELED) {
                // A user cancel finishes with -2 and an empty message.
                finishPayment(-2, "", null);
            } else if (responseCode == BillingResponse.ITEM_UNAVAILABLE) {


                // Reporting copies the last purchase into mPayment only when reports are enabled,
                // so the message below uses the SKU from topup unless the report step replaced it.
                if (CfgIsdk.isF_error_payment_report()) {
                    try {
                        String reference_v2 = "";
                        if (lastBoilerplateMain != null) {
                            reference_v2 = lastBoilerplateMain.sReference;
                        }
                        Purchase purchase = null;

                        if (purchases != null && purchases.size() != 0) {
                            purchase = purchases.get(purchases.size() - 1);

                            if (purchase != null) {
                                mPayment.setOrderId(purchase.getOrderId());
                                mPayment.setSku(purchase.getSku());
                                mPayment.setPurchaseDate(purchase.getPurchaseTime() + "");
                                mPayment.setPurchaseToken(purchase.getPurchaseToken());
                            }
                        }

                        (BoilerplateMain.init()).doSendErrorReport_Maker(mActivity, "onPurchasesUpdated() BillingResponse.ITEM_UNAVAILABLE ",
                                (mPayment == null ? "" : mPayment.getSku()), mPayment.getVendorId(), mPayment.getUserId(), mPayment.getOrderId(),
                                mPayment.getServerId(), mPayment.getServerName(), mPayment.getCharacterLevel(), mPayment.getCharacterId(),
                                mPayment.getInGameName(), mPayment.getGoodsId(),
                                mPayment.getGoodsName(), mPayment.getCustomParameters(), reference_v2,
                                mPayment.getOrderId(), mPayment.getSku(), mPayment.getPurchaseDate(),
                                mPayment.getPurchaseToken(), "APIUN");
                    } catch (Exception e) {
                    }
                }

                String s = CfgIsdk.f_cn_translation ? " 无法购买。【A】" : " is not available for purchase. [A]";
                String itemv2 = "Item ";
                if (CfgIsdk.f_cn_translation) {
                    itemv2 = "商品 ";
                }
                if (CfgIsdk.f_russian_translation_ifun) {

                    itemv2 = "Товар ";
                    s = " не доступен для покупки [A]";
                }
                if (CfgIsdk.f_garvitia_thailand) {
                    itemv2 = "Item ";
                    s = " is not available for purchase. [A]";
                }
                // Example: SKU "sku1" in English gives "Item sku1 is not available for purchase.
                // [A]".
                finishPayment(-1, itemv2 + mPayment.getSku() + s, null);
            } else if (responseCode == BillingResponse.DEVELOPER_ERROR) {
                if (CfgIsdk.isF_error_payment_report()) {
                    try {

                        String reference_v2 = "";
                        if (lastBoilerplateMain != null) {
                            reference_v2 = lastBoilerplateMain.sReference;
                        }
                        Purchase purchase = null;

                        if (purchases != null && purchases.size() != 0) {
                            purchase = purchases.get(purchases.size() - 1);

                            if (purchase != null) {
                                mPayment.setOrderId(purchase.getOrderId());
                                mPayment.setSku(purchase.getSku());
                                mPayment.setPurchaseDate(purchase.getPurchaseTime() + "");
                                mPayment.setPurchaseToken(purchase.getPurchaseToken());
                            }
                        }

                        (BoilerplateMain.init()).doSendErrorReport_Maker(mActivity, "onPurchasesUpdated() BillingResponse.DEVELOPER_ERROR ",
                                (mPayment == null ? "" : mPayment.getSku()), mPayment.getVendorId(), mPayment.getUserId(), mPayment.getOrderId(),
                                mPayment.getServerId(), mPayment.getServerName(), mPayment.getCharacterLevel(), mPayment.getCharacterId(),
                                mPayment.getInGameName(), mPayment.getGoodsId(),
                                mPayment.getGoodsName(), mPayment.getCustomParameters(), reference_v2,
                                mPayment.getOrderId(), mPayment.getSku(), mPayment.getPurchaseDate(),
                                mPayment.getPurchaseToken(), "APDEV");

                    } catch (Exception e) {

                    }
                }

                String developer_error = CfgIsdk.f_cn_translation ? "开发者错误。请联系客服【A】" : "Developer error. Please contact customer service [A]";
                if (CfgIsdk.f_russian_translation_ifun) {

                    developer_error = "Ошибка разработчика. Пожалуйста, свяжитесь со службой поддержки [A]";
                }

                if (CfgIsdk.f_garvitia_thailand) {
                    developer_error = "Developer error. Please contact customer service [A]";
                }
                // Developer errors carry no SKU, only the localized fixed text.
                finishPayment(-1, developer_error, null);
            } else if (responseCode == BillingResponse.ITEM_ALREADY_OWNED) {
                if (CfgIsdk.isF_error_payment_report()) {
                    try {

                        String reference_v2 = "";
                        if (lastBoilerplateMain != null) {
                            reference_v2 = lastBoilerplateMain.sReference;
                        }
                        Purchase purchase = null;

                        if (purchases != null && purchases.size() != 0) {
                            purchase = purchases.get(purchases.size() - 1);

                            if (purchase != null) {
                                mPayment.setOrderId(purchase.getOrderId());
                                mPayment.setSku(purchase.getSku());
                                mPayment.setPurchaseDate(purchase.getPurchaseTime() + "");
                                mPayment.setPurchaseToken(purchase.getPurchaseToken());
                            }
                        }

                        (BoilerplateMain.init()).doSendErrorReport_Maker(mActivity, "onPurchasesUpdated() BillingResponse.ITEM_ALREADY_OWNED ", (mPayment == null ? "" : mPayment.getSku()),
                                mPayment.getVendorId(), mPayment.getUserId(), mPayment.getOrderId(),
                                mPayment.getServerId(), mPayment.getServerName(), mPayment.getCharacterLevel(), mPayment.getCharacterId(),
                                mPayment.getInGameName(), mPayment.getGoodsId(),
                                mPayment.getGoodsName(), mPayment.getCustomParameters(), reference_v2,
                                mPayment.getOrderId(), mPayment.getSku(), mPayment.getPurchaseDate(),
                                mPayment.getPurchaseToken(), "APIAO");

                    } catch (Exception e) {

                    }
                }

                String s = CfgIsdk.f_cn_translation ? " 已购买过【A】" : " has been purchased before [A]";
                String itemv2 = "Item ";
                if (CfgIsdk.f_cn_translation) {
                    itemv2 = "商品 ";
                }
                if (CfgIsdk.f_russian_translation_ifun) {

                    itemv2 = "Товар ";
                    s = " был приобретен ранее [A]";
                }
                if (CfgIsdk.f_garvitia_thailand) {
                    itemv2 = "Item ";
                    s = " has been purchased before [A]";
                }
                // Same layout as the unavailable case, for example "Item sku1 has been purchased
                // before [A]"; the owned purchase is not consumed here.
                finishPayment(-1, itemv2 + mPayment.getSku() + s, null);
            } else {

                if (CfgIsdk.isF_error_payment_report()) {
                    try {

                        String reference_v2 = "";
                        if (lastBoilerplateMain != null) {
                            reference_v2 = lastBoilerplateMain.sReference;
                        }
                        Purchase purchase = null;

                        if (purchases != null && purchases.size() != 0) {
                            purchase = purchases.get(purchases.size() - 1);

                            if (purchase != null) {
                                mPayment.setOrderId(purchase.getOrderId());
                                mPayment.setSku(purchase.getSku());
                                mPayment.setPurchaseDate(purchase.getPurchaseTime() + "");
                                mPayment.setPurchaseToken(purchase.getPurchaseToken());
                            }
                        }

                        (BoilerplateMain.init()).doSendErrorReport_Maker(mActivity, "onPurchasesUpdated() BillingResponse UNKNOWN ", (mPayment == null ? "" : mPayment.getSku()),
                                mPayment.getVendorId(), mPayment.getUserId(), mPayment.getOrderId(),
                                mPayment.getServerId(), mPayment.getServerName(), mPayment.getCharacterLevel(), mPayment.getCharacterId(),
                                mPayment.getInGameName(), mPayment.getGoodsId(),
                                mPayment.getGoodsName(), mPayment.getCustomParameters(), reference_v2,
                                mPayment.getOrderId(), mPayment.getSku(), mPayment.getPurchaseDate(),
                                mPayment.getPurchaseToken(), "APUNK");
                    } catch (Exception e) {

                    }
                }
                String s = CfgIsdk.f_cn_translation ? "交易失败。充值订单反馈有误。" : "Transaction failed. Unknown billing response. ";
                if (CfgIsdk.f_russian_translation_ifun) {

                    s = "Транзакция не удалась. Неизвестный платежный ответ.";
                }
                if (CfgIsdk.f_garvitia_thailand) {
                    s = "Transaction failed. Unknown billing response. ";
                }
                // Any other response code finishes with this fixed text after the optional report.
                finishPayment(-1, s, null);
            }
        } catch (Exception e) {
            if (CfgIsdk.isF_error_payment_report()) {
                try {

                    String reference_v2 = "";
                    if (lastBoilerplateMain != null) {
                        reference_v2 = lastBoilerplateMain.sReference;
                    }
                    Purchase purchase = null;

                    if (purchases != null && purchases.size() != 0) {
                        purchase = purchases.get(purchases.size() - 1);

                        if (purchase != null) {
                            mPayment.setOrderId(purchase.getOrderId());
                            mPayment.setSku(purchase.getSku());
                            mPayment.setPurchaseDate(purchase.getPurchaseTime() + "");
                            mPayment.setPurchaseToken(purchase.getPurchaseToken());
                        }
                    }

                    (BoilerplateMain.init()).doSendErrorReport_Maker(mActivity, "onPurchasesUpdated() BillingResponse ERROR " + e, (mPayment == null ? "" : mPayment.getSku()),
                            mPayment.getVendorId(), mPayment.getUserId(), mPayment.getOrderId(),
                            mPayment.getServerId(), mPayment.getServerName(), mPayment.getCharacterLevel(), mPayment.getCharacterId(),
                            mPayment.getInGameName(), mPayment.getGoodsId(),
                            mPayment.getGoodsName(), mPayment.getCustomParameters(), reference_v2,
                            mPayment.getOrderId(), mPayment.getSku(), mPayment.getPurchaseDate(),
                            mPayment.getPurchaseToken(), "APINHA");
                } catch (Exception xe) {
                }
            }

            String s = CfgIsdk.f_cn_translation ? "交易失败【 " : "Transaction failed [ ";
            String s1 = (CfgIsdk.f_cn_translation ?
                    " 】。请联系客服" : " ] .  Please contact customer service now");

            if (CfgIsdk.f_russian_translation_ifun) {

                s = "Транзакция не удалась [ ";
                s1 = " ] .  Пожалуйста, свяжитесь со службой поддержки сейчас";
            }

            if (CfgIsdk.f_garvitia_thailand) {
                s = "Transaction failed [ ";
                s1 = " ] .  Please contact customer service now";
            }
            // Exceptions from any branch above, including a null mPayment, finish with the
            // exception text placed inside the brackets.
            finishPayment(-1, s + e + s1, null);

        }
    }

    @Override
    public void onBillingClientSetupFinished() {

    }
}
