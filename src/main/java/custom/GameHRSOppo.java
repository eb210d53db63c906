/*
 * Holds the same set of static settings fields as GameHRS, with the same constant and mutable
 * split. Compared with GameHRS, it turns on f_oppo_sdk, f_oppo_sdk_only, f_l3k_oppo_mode,
 * f_disable_autoregister and f_oppotopup, and turns off f_oppo_sdk_permanen_disabled. Final fields
 * are inlined into the classes that read them, so editing one means recompiling those readers. The
 * mutable booleans are process-wide shared values.
 */
package custom;

public class GameHRSOppo {

    /**
     * Legal despite logclass appearing on the next line, because the qualified constant reference
     * is folded at compile time into the full label followed by a space and true.
     */
    public static final String str_code_sdk = GameHRSOppo.logclass + " true";
    final static String logclass = "GameHRSOppo    20200826";
    public final static String API_VERSION = "/v2.3/";// API version

    /** IF oppo sdk */
    public static final GameHRSOppo self = init();
    /**
     * Among these settings classes, only this one starts f_oppo_sdk and f_oppo_sdk_only as true.
     * The pair is not final, so other code may still switch them off at runtime.
     */
    public static boolean f_oppo_sdk = true;
    public static boolean f_oppo_sdk_only = true;
    public final static boolean f_oppo_sdk_permanen_disabled = false;
    public final static boolean f_oppo_sdk_minimalist = false;


    public static boolean f_sp_mod = false;

    /** Fix Facebook Auto Register */
    public static boolean f_facebook_autoreg_fix = true;
    public final static boolean f_google_pay_check_test = false;

    /** disabled orientation */

    public static boolean f_screenorientation_disabled = true;

    public static boolean f_vivo_active = false;
    public static boolean f_adjust_event_internal_sdk = true;
    public static boolean f_topup_activity = true;

    public static boolean f_is_core_testing = false;
    /**
     * Takes the value f_is_core_testing has during class initialization, which is false. Later
     * writes to f_is_core_testing do not reach it.
     */
    public static boolean f_show_logx = f_is_core_testing;

    /** button disabled **/
    public static boolean f_floating_button_disabled = true;

    public final static boolean f_sf_oppo_mode = false;

    public final static boolean f_sf_mode = false;

    public final static boolean f_static_url = false;

    public final static boolean f_no_facebook = false;

    public final static boolean f_onlyOneLoginVendor = false;

    /** auto play now */
    public final static boolean f_auto_playnow = false;

    public static boolean f_playfun_autor = false;

    /** l3k */
    public final static boolean f_l3k_mode = false;

    public final static boolean f_l3k_oppo_mode = true;
    public final static boolean f_l3kw_mode = false;

    /** garvitia cn */
    public final static boolean f_ifun_cn_mode = false;

    /** garvitia russian */
    public static boolean f_russian_translation_ifun = false;

    /** garvitia thailand local */
    public final static boolean f_ifun_thailand_autor = false;
    public static boolean f_topup_3rd_party_test = false;
    /** disabled read file */
    public final static boolean f_disableReadFilePermanent = true;

    /** disabled logout */
    public final static boolean f_disable_logout = true;

    /** no service and time report */
    public final static boolean f_noService_timeReport = true;

    /** modeAutoRegister auto register */
    public final static boolean f_modeAutoRegister = false;

    /**
     * Set to true here, while the mutable f_auto_register below stays true. The two are
     * independent fields, and setting one does not change the other.
     */
    public final static boolean f_disable_autoregister = true;
    public static boolean f_toast_alert_loginsuccess = true;

    public final static boolean f_mod_deviceid_test = false;

    public final static boolean f_fun_arena_mode = false;
    public final static boolean f_noUserCenterAndEvent = false;
    public final static boolean f_floating_nimotv = false;
    public static boolean f_pay_test = f_is_core_testing;

    public final static boolean f_disable_autoregis_white = false;

    public final static boolean f_registerReferalCodeGarvitia = true;
    public final static boolean f_sdk_dynamic = true;

    public final static boolean f_sdk_garvitia = false;

    public static boolean f_cn_translation = false;

    public static boolean f_cn_bt_logo = false;

    public static boolean f_payment_error_test = false;

    public static boolean f_auto_register = true;

    /**
     * No other settings class sets this constant to true. Because it is final, code that reads it
     * has the value compiled in.
     */
    public final static boolean f_oppotopup = true;

    public static boolean f_landscape_only = false;

    public static boolean f_garvitia_thailand = false;

    public static boolean f_floating_service = false;

    /**
     * Runs during class loading to fill self, before the later static booleans are assigned.
     * Calling it again yields a distinct instance.
     */
    public static GameHRSOppo init() {
        return new GameHRSOppo();
    }

    /**
     * Returns the same CfgIsdk.CfgIsdk_ field as the sibling classes.
     */
    public static CfgIsdk c() {
        return CfgIsdk.CfgIsdk_;
    }

}
