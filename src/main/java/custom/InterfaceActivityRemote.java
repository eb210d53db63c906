/*
 * Implemented by the game's activity. Two result callbacks carry a status with a Payment or an
 * Account, and the rest mirror Android activity lifecycle and result hooks.
 */
package custom;

import android.content.Intent;
import android.content.res.Configuration;

import com.garvitia.android.model.Account;
import com.garvitia.android.model.Payment;

/**
 * The game activity's side of the SDK: results and lifecycle calls passed on to it.
 */
public interface InterfaceActivityRemote
{
    void onTopupCompleteSdk(int status, Payment data);

    void onAuthenticatedSdk(int status, Account result);

    void onBackPressedSdk();

    void onConfigurationChangedSdk(Configuration configuration);

    void onDestroySdk();

    /**
     * Same arguments as Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionsResultSdk(int aRequestCode, String[] aPermissions, int[] aGrantResults);

    void onStartSdk();

    void onStopSdk();

    /**
     * Same arguments as Activity.onActivityResult.
     */
    void onActivityResultSdk(int aRequestCode, int aResultCode, Intent aResultIntent);
}
