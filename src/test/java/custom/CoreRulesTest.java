/*
 * Checks the SDK's parsing and storage rules without a server: choosing an error message from a
 * reply, validating a response by HTTP code and body, storing an unconsumed payment in
 * SharedPreferencesManager and reading it back, and parsing replies with ResponseParser. Two
 * sample replies serve all tests: a refusal with status 0 and an error message, and a vendor list
 * with status 1.
 */
package custom;

import static org.junit.Assert.*;

import android.app.Activity;

import com.garvitia.android.R;
import com.garvitia.android.common.Util;
import com.garvitia.android.manager.SharedPreferencesManager;
import com.garvitia.android.manager.net.ResponseParser;
import com.garvitia.android.manager.net.response.BaseResponse;
import com.garvitia.android.manager.net.response.LoadVendorResponse;
import com.garvitia.android.model.Payment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * A refusal: status 0 with error_data carrying a code and a message.
     */
    private static final String REFUSAL = "{\"status\":0,\"error_data\":{\"code\":400,\"message\":\"No such goods\"}}";
    private static final String VENDORS = "{\"status\":1,\"reference\":\"R1\",\"data\":[{\"id\":\"1\",\"name\":\"Google Play\","
            + "\"sku\":\"gem_60\",\"icon_url\":\"http://h/icon/a.png\",\"is_ads\":\"0\"}]}";

    /**
     * A plain built Activity is enough context for strings and preferences.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void errorMessageChoice() {
        assertEquals("No such goods", ApiParse.doGetErrorMessage(REFUSAL));
        // "" when the reply has no error_data or isn't JSON.
        assertEquals("", ApiParse.doGetErrorMessage(VENDORS));
        assertEquals("", ApiParse.doGetErrorMessage("<html>"));
        assertEquals("No such goods", CfgIsdk.parseErrorMessageGet(REFUSAL, 0));
        // parseErrorMessageGet falls back to the text it got when that isn't JSON, so "Timeout"
        // comes back as is.
        assertEquals("Timeout", CfgIsdk.parseErrorMessageGet("Timeout", 0));

        String failed = activity.getString(R.string.connection_failed);
        // null means valid, code 200 with a non-empty body; code 500, an empty body or code -1
        // each give the connection_failed string.
        assertNull(Util.validateResponse(activity, 200, VENDORS.getBytes()));
        assertEquals(failed, Util.validateResponse(activity, 500, VENDORS.getBytes()));
        assertEquals(failed, Util.validateResponse(activity, 200, new byte[0]));
        assertEquals(failed, Util.validateResponse(activity, -1, new byte[0]));
    }

    @Test
    public void unconsumedPaymentRoundTrip() {
        SharedPreferencesManager store = SharedPreferencesManager.getInstance(activity);
        assertNull(store.getUnconsumedPayment());
        Payment payment = new Payment();
        payment.setGameOrderId("o1");
        payment.setPurchaseToken("t1");
        // The payment's BoilerplateMain_ carries the reference and an Activity.
        payment.BoilerplateMain_ = BoilerplateMain.init();
        payment.BoilerplateMain_.sReference = "R1";
        payment.BoilerplateMain_.Activity_ = activity;
        store.setUnconsumedPayment(payment);

        Payment back = SharedPreferencesManager.getInstance(activity).getUnconsumedPayment();
        assertEquals("o1", back.getGameOrderId());
        assertEquals("t1", back.getPurchaseToken());
        assertEquals("R1", back.BoilerplateMain_.sReference);
        // Only the data survives the round trip: flag comes back "" and the Activity null.
        assertEquals("", back.BoilerplateMain_.flag);
        assertNull(back.BoilerplateMain_.Activity_);
        // After clearing, the read gives null again.
        store.clearUnconsumedPayment();
        assertNull(store.getUnconsumedPayment());
    }

    @Test
    public void responseParsing() {
        LoadVendorResponse vendors = ResponseParser.ToResponse(VENDORS.getBytes(), LoadVendorResponse.class);
        assertEquals(1, vendors.getStatus());
        assertEquals("gem_60", vendors.getVendorList().get(0).getSku());
        assertEquals("http://h/icon/a.png", vendors.getVendorList().get(0).getIconUrl());
        BaseResponse refusal = ResponseParser.ToResponse(REFUSAL.getBytes(), BaseResponse.class);
        assertEquals(0, refusal.getStatus());
        assertEquals("No such goods", refusal.getErrorDataResponse().getMessage());
        // Cut-off JSON and HTML both give null rather than an exception.
        assertNull(ResponseParser.ToResponse("{\"status\":".getBytes(), BaseResponse.class));
        assertNull(ResponseParser.ToResponse("<html>".getBytes(), BaseResponse.class));
    }
}
