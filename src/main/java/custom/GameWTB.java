/*
 * Holds this build's configuration as static flags for the rest of the program to read, plus a
 * shared instance and an accessor for CfgIsdk's shared object. Most flags are final compile-time
 * constants, so code that reads them must be rebuilt after a change. The non-final ones can be
 * reassigned at run time. A few flags copy another flag's value once, when the class initialises,
 * and do not follow later changes to it.
 */
package custom;

/**
* Contains all configuration flags.
*/
public class GameWTB
{

    /**
     * Label for logging; str_code_sdk joins it with a space and the text true, fixed once at class
     * initialisation.
     */
    static final String logclass = "GameWTB    20200826";
    public static final String str_code_sdk = logclass + " " + true;

    // **************************************************
    // Configuration for Core
    /*[START] SECTION-A : AUTO-REGISTER ONLY PROJECT...*/
    public static final boolean f_modeAutoRegister = true;

    //--------------------------------------------------
    /**
    * [Function Dependencies] <br>
    * $f_modeAutoRegister : true only
    */
    public static final boolean f_disable_autoregister = false;

    /**
    * [Function Dependencies] <br>
    * $f_modeAutoRegister : true only
    */
    public static final boolean f_disable_autoregis_white = false;

    /**
     * True here, together with f_noUserCenterAndEvent, whereas the GameRNF, GameRNFG and GameTEST
     * flag sets keep both false.
     */
    public static final boolean f_onlyOneLoginVendor = true;

    /**
    * [Function Dependencies] <br>
    * $f_modeAutoRegister : true only
    */
    public static final boolean f_noUserCenterAndEvent = true;
    public static final boolean f_oppo_sdk_minimalist = false;

    public static final boolean f_oppo_sdk_permanen_disabled = true;
    public static final boolean f_static_url = false;

    public static final boolean f_mod_deviceid_test = false;
    public static final boolean f_disableReadFilePermanent = false;
    public static final boolean f_ifun_thailand_autor = false;
    public static final boolean f_ifun_cn_mode = false;
    public static boolean f_oppo_sdk_only = false;
    /**
     * Copied from f_oppo_sdk_only when the class initialises; assigning f_oppo_sdk_only later
     * leaves this at the old value, false.
     */
    public static boolean f_sp_mod = GameWTB.f_oppo_sdk_only;

    public static boolean f_oppo_sdk = false;

    public static final boolean f_google_pay_check_test = false;

    public static boolean f_facebook_autoreg_fix = true;

    public static boolean f_screenorientation_disabled = true;
    public static boolean f_vivo_active = false;
    public static boolean f_adjust_event_internal_sdk = true;
    public static final boolean f_l3k_oppo_mode = false;
    public static final boolean f_sf_oppo_mode = false;
    public static final boolean f_l3k_mode = false;
    public static final boolean f_l3kw_mode = false;
    public static final boolean f_sf_mode = false;
    public static final boolean f_auto_playnow = false;
    public static final boolean f_fun_arena_mode = false;
    public static boolean f_auto_register = true;

    //[END] SECTION-A

    //[START] SECTION : B

    public static boolean f_topup_activity = true;
    public static boolean f_is_core_testing = false;

    public static boolean f_playfun_autor = false;

    /* [START] SECTION : C  */
    public static boolean f_landscape_only = false;

    /**
     * Snapshot of f_is_core_testing taken at class initialisation, so it starts false; setting
     * f_is_core_testing to true later does not change this flag, which must be set on its own.
     */
    public static boolean f_show_logx = GameWTB.f_is_core_testing;

    /* [END] SECTION : c  */
    /* [START] SECTION : D  */
    public static boolean f_floating_button_disabled = true;

    /* [END] SECTION : d  */
    /* [START] SECTION : E  */
    public static boolean f_toast_alert_loginsuccess = true;
    public static boolean f_russian_translation_ifun = false;

    /* [END] SECTION : e  */
    /* [START] SECTION : F  */
    public static boolean f_topup_3rd_party_test = false;

    /*[END] SECTION-F*/
    //[END] SECTION : B
    //[START] ++ legacy

    public static final boolean f_noService_timeReport = true;
    public static final boolean f_disable_logout = true;

    public static boolean f_floating_service = false;
    public static final boolean f_no_facebook = false;
    public static boolean f_cn_translation = false;

    public static boolean f_cn_bt_logo = false;
    public static boolean f_payment_error_test = false;
    /**
     * Same snapshot rule as f_show_logx: it starts false and stays independent of
     * f_is_core_testing afterwards.
     */
    public static boolean f_pay_test = GameWTB.f_is_core_testing;
    public static final boolean f_sdk_dynamic = false;
    public static final boolean f_sdk_garvitia = false;

    public static final String API_VERSION = "/v2.3/";
    public static boolean f_garvitia_thailand = false;
    public static final boolean f_oppotopup = false;
    public static final boolean f_floating_nimotv = false;
    /**
     * False here, while the GameRNF, GameRNFG and GameTEST flag sets keep it true.
     */
    public static final boolean f_registerReferalCodeGarvitia = false;

    /**
     * Built once by init when the class initialises; it is declared after every flag, so they all
     * hold their values before it runs.
     */
    public final static GameWTB self = init(); //This is a shared instance

    /**
    * Creates the shared instance on startup.
    */
    public static GameWTB init()
    {
        GameWTB temp = new GameWTB();
        return temp;
    }

    /**
     * Hands out CfgIsdk's shared object, the same one whichever flag class it is reached through.
     */
    public static CfgIsdk c()
    {
        return CfgIsdk.CfgIsdk_;
    }
}
