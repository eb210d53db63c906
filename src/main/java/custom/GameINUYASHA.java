/*
 * Holds the same static settings fields as GameHRS, declared in a different order. Compared with
 * GameHRS, f_modeAutoRegister, f_landscape_only and f_sdk_garvitia are true. Final fields are
 * compile-time constants inlined into readers, so changing one means recompiling them. The other
 * booleans are mutable values shared across the process, and the class creates its own instance in
 * self as it loads.
 */
package custom;

public class GameINUYASHA {
	public final static String API_VERSION = "/v2.3/";// API version
	/**
	 * Refers to logclass two lines down, which is allowed because it is a qualified constant. The
	 * result is folded into the label followed by a space and true.
	 */
	public static final String str_code_sdk = GameINUYASHA.logclass + " true";
	/**
	 * Runs before every mutable boolean below is assigned, while they still hold default false.
	 * The default constructor touches none of them.
	 */
	public static final GameINUYASHA self = init();
	final static String logclass = "GameINUYASHA    20200826";

	/** IF oppo sdk **/
	public static boolean f_oppo_sdk = false;
	public static boolean f_oppo_sdk_only = false;
	public final static boolean f_oppo_sdk_permanen_disabled = true;
	public final static boolean f_oppo_sdk_minimalist = false;

	public static boolean f_sp_mod = false;
	public static boolean f_facebook_autoreg_fix = true;
	public final static boolean f_google_pay_check_test = false;

	public static boolean f_screenorientation_disabled = true;
	public static boolean f_vivo_active = false;
	public static boolean f_adjust_event_internal_sdk = true;
	public static boolean f_topup_activity = true;

	public static boolean f_is_core_testing = false;
	public static boolean f_show_logx = f_is_core_testing;
	public static boolean f_floating_button_disabled = true;
	public final static boolean f_sf_oppo_mode = false;

	public final static boolean f_sf_mode = false;
	public final static boolean f_static_url = false;
	public final static boolean f_no_facebook = false;

	public final static boolean f_onlyOneLoginVendor = false;

	public final static boolean f_auto_playnow = false;
	public static boolean f_playfun_autor = false;

	/** l3k */
	public final static boolean f_l3k_mode = false;

	public final static boolean f_l3k_oppo_mode = false;
	public final static boolean f_l3kw_mode = false;

	public final static boolean f_ifun_cn_mode = false;

	public static boolean f_russian_translation_ifun = false;
	public final static boolean f_ifun_thailand_autor = false;

	public static boolean f_topup_3rd_party_test = false;

	public final static boolean f_disableReadFilePermanent = true;
	public final static boolean f_disable_logout = true;
	public final static boolean f_noService_timeReport = true;
	/**
	 * True here, as in GameOMD and GameREP. It is final, so readers see the compiled-in value.
	 */
	public final static boolean f_modeAutoRegister = true;

	public final static boolean f_disable_autoregister = false;
	public static boolean f_toast_alert_loginsuccess = true;
	public final static boolean f_mod_deviceid_test = false;

	public final static boolean f_fun_arena_mode = false;
	public final static boolean f_noUserCenterAndEvent = false;

	public final static boolean f_floating_nimotv = false;

	public final static boolean f_oppotopup = false;

	/**
	 * Starts true here and in GameMAM. It is mutable, so it can be cleared at runtime.
	 */
	public static boolean f_landscape_only = true;

	public final static boolean f_sdk_dynamic = true;
	public static boolean f_garvitia_thailand = false;

	public final static boolean f_disable_autoregis_white = false;
	public final static boolean f_registerReferalCodeGarvitia = true;
	public final static boolean f_sdk_garvitia = true;

	public static boolean f_auto_register = true;
	public static boolean f_floating_service = false;
	public static boolean f_cn_translation = false;
	public static boolean f_cn_bt_logo = false;
	public static boolean f_payment_error_test = false;
	/**
	 * Declared last, but f_is_core_testing was assigned earlier in source order, so this one-time
	 * copy is false. It does not follow later changes.
	 */
	public static boolean f_pay_test = f_is_core_testing;

	public static GameINUYASHA init() {
		return new GameINUYASHA();
	}

	/**
	 * Returns CfgIsdk.CfgIsdk_, shared by every sibling settings class.
	 */
	public static CfgIsdk c() {
		return CfgIsdk.CfgIsdk_;
	}

}
