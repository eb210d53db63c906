/*
 * An AsyncTask whose background step clears the stored payment-post parameters; it takes no input
 * and returns nothing.
 */
package custom;

import android.os.AsyncTask;

/**
 * Run on each 200 payment reply: forgets the parameters of the last payment post, so the next
 * post is not refused as a repeat of it.
 */
public class AsyncPaymentReset extends AsyncTask<String, Void, Void>
{
    @Override
    protected Void doInBackground(String... params)
    {
        // Null is the cleared state that getParameter_postPaymentRequest returns afterwards.
        CfgIsdk.setParameter_postPaymentRequest(null);
        return null;
    }
}
