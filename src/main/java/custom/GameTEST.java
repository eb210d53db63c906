package custom;

public class GameTEST
{

	public static final boolean f_mod_deviceid_test = false;
	public static final boolean f_disableReadFilePermanent = true; //default: false, if this true disable saving DeviceID/AndroidID permanently

	public static final boolean f_ifun_thailand_autor = false; //default: false, if this true enable autologin register for ifun exception thailand
	public static final boolean f_ifun_cn_mode = false; //default: false, if this true enable garvitia dependencies for china.


	/*[START] SECTION-A : AUTO-REGISTER ONLY PROJECT...*/
	public static final boolean f_modeAutoRegister = true;
	public static final boolean f_disable_autoregister = false; //if this true, volume key will disabled, if this true , f_modeAutoRegister must true
	public static final boolean f_disable_autoregis_white = false; //if this true, volume key will disabled, but user can activate it in Settings Page. if this true , f_modeAutoRegister must true

	public static final boolean f_onlyOneLoginVendor = false;
	public static final boolean f_noUserCenterAndEvent = false; //if modeAutoregister enable
	public static final boolean f_oppo_sdk_minimalist = false; //if modeAutoregister enable
	/*[END] SECTION-A*/

	public static final boolean f_oppo_sdk_permanen_disabled = true; //oppo sdk platform officially disabled permanent if this true

	/*[START] SECTION-B DEVELOPER SETTING*/
	public static final boolean f_static_url = false;
	/*[END] SECTION-B*/

	//[START] do not edit below this line
	public static boolean f_oppo_sdk_only = false;
	public static boolean f_sp_mod = GameTEST.f_oppo_sdk_only;

	public static boolean f_oppo_sdk = false;
	public static final boolean f_google_pay_check_test = false;
	public static boolean f_facebook_autoreg_fix = true;
	public static boolean f_screenorientation_disabled = true;
	public static boolean f_vivo_active = false;
	public static boolean f_adjust_event_internal_sdk = true;
	public static final boolean f_l3k_oppo_mode = false;
	public static final boolean f_l3k_mode = false;
	public static final boolean f_l3kw_mode = false;
	public static final boolean f_sf_oppo_mode = false;
	public static final boolean f_sf_mode = false;
	public static final boolean f_auto_playnow = false;
	public static final boolean f_fun_arena_mode = false;


	public static boolean f_auto_register = true;

	/*[START] SECTION-B: MODE SETTING besar API/URL + relationships ++ */
	public static boolean f_topup_activity = true;
	public static boolean f_is_core_testing = false;
	public static boolean f_playfun_autor = false;
	/*[END] SECTION-B*/

	/*[START] SECTION-C: MODE SETTING sistem ++ */
	public static boolean f_landscape_only = false;
	public static boolean f_show_logx = GameTEST.f_is_core_testing;
	/*[END] SECTION-C*/

	/*[START] SECTION-D: MODE KONDISI GAMEPLAY ++ */
	public static boolean f_floating_button_disabled = true;
	/*[END] SECTION-D*/


	/*[START] SECTION-E: MODE AESTETIKA/KOSMETIKA ++ */
	public static boolean f_toast_alert_loginsuccess = true;
	public static boolean f_russian_translation_ifun = false;
	/*[END] SECTION-E*/

	public static boolean f_topup_3rd_party_test = false;

	//----------------------------------------------------------------
	//legacy ++
	public static boolean f_garvitia_thailand = false;
	public static final boolean f_noService_timeReport = true;
	public static final boolean f_disable_logout = true;
	public static boolean f_floating_service = false;
	public static final boolean f_no_facebook = false;
	public static boolean f_cn_translation = false;
	public static boolean f_cn_bt_logo = false;
	public static boolean f_payment_error_test = false;
	public static boolean f_pay_test = GameTEST.f_is_core_testing;
	public static final boolean f_sdk_dynamic = false;
	public static final boolean f_sdk_garvitia = false;

	public static final String API_VERSION = "/v2.3/";
	public static final boolean f_oppotopup = false;
	public static final boolean f_floating_nimotv = false;
	public static final boolean f_registerReferalCodeGarvitia = true;
	//----------------------------------------------------------------
	static final String logclass = "GameRNF    20200826";
	public static final String str_code_sdk = logclass + " " + true;

	public final static GameTEST self = init(); //This is a shared instance

	public static GameTEST init()
	{
		return new GameTEST();
	}
	public static CfgIsdk c()
	{
		return CfgIsdk.CfgIsdk_;
	}
}
