/*
 * Small carrier of vendor and payment data, plus an error reporter whose result is never waited
 * on. init gives an instance with raw, sReference and flag as empty strings.
 * doSendErrorReport_Maker packs its nineteen arguments into a named field map and posts it through
 * RequestFactory.
 */
package custom;

import android.app.Activity;

import com.garvitia.android.manager.net.RequestFactory;

import java.util.LinkedHashMap;

/**
 * Data carried with a vendor load and a payment. Activity_ is not stored with a Payment.
 */
public class BoilerplateMain
{
    /**
     * These start as "" rather than null, so a value that was never set is empty text.
     */
    public String raw = "";
    public String sReference = "";
    public String flag = "";
    /**
     * Public and transient, so a copy that has been stored and read back has this as null.
     */
    public transient Activity Activity_;

    public static BoilerplateMain init()
    {
        return new BoilerplateMain();
    }

    /**
     * Sends an error report to the server; the answer is not used.
     */
    public void doSendErrorReport_Maker(Activity activity, String message, String sku, String vendorId, String userId,
                                        String orderId, String serverId, String serverName, String characterLevel,
                                        String characterId, String inGameName, String goodsId, String goodsName,
                                        String customParameters, String reference, String purchaseOrderId,
                                        String purchaseSku, String purchaseDate, String purchaseToken, String code)
    {
        // LinkedHashMap keeps insertion order, so iterating over the fields follows the order
        // below; null arguments go in as null values.
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("message", message);
        fields.put("sku", sku);
        fields.put("vendor_id", vendorId);
        fields.put("user_id", userId);
        fields.put("order_id", orderId);
        fields.put("server_id", serverId);
        fields.put("server_name", serverName);
        fields.put("character_level", characterLevel);
        fields.put("character_id", characterId);
        fields.put("in_game_name", inGameName);
        fields.put("goods_id", goodsId);
        fields.put("goods_name", goodsName);
        fields.put("custom_parameters", customParameters);
        fields.put("reference", reference);
        fields.put("purchase_order_id", purchaseOrderId);
        fields.put("purchase_sku", purchaseSku);
        fields.put("purchase_date", purchaseDate);
        fields.put("purchase_token", purchaseToken);
        fields.put("code", code);

        // The listener ignores both the status and the body, so a failed report is neither retried
        // nor passed to the caller.
        RequestFactory.getInstance(activity).postErrorReportRequest(fields, new RequestFactory.MOkHttpListener()
        {
            @Override
            public void OnOkComplete(int aStatusCode, byte[] aResponse)
            {
            }
        });
    }
}
