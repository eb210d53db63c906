/*
 * Shows the signed-in user's profile in a two-tab pager with profile and change-password tabs.
 * startActivity clears the static IsClose flag and launches the screen; onCreate makes it full
 * screen and calls init, which reads the user data through AccountManager. On success the returned
 * text goes through parseJson to initTabs, which builds the tabs with titles in the SDK language.
 * On failure an alert may be shown and the screen closed. Setting IsClose from elsewhere makes the
 * screen close the next time it resumes.
 */
package custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garvitia.android.R;
import com.garvitia.android.controller.NavigationController;
import com.garvitia.android.manager.AccountManager;
import com.garvitia.android.manager.listener.LoginListener;
import com.garvitia.android.model.Account;

import java.util.ArrayList;

public class ProfileSysActivity extends AppCompatActivity
{
	public static final String cname = "ProfileSysActivity";
	/**
	 * Shared across instances; onResume reads and clears it, and startActivity clears it too, so a
	 * stale request does not close a fresh launch.
	 */
	public static boolean IsClose = false;
	Activity Activity_;
	ViewPager mViewPager;
	TabLayout mTabLayout;
	private ArrayList<NavigationController> mNavigatorList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_profilesys);

		Activity_ = this;


		init();
    }

	/**
	 * Any exception while building the tabs closes the screen instead of leaving it half built.
	 */
	public void parseJson(int code, String json_api, Account account)
	{
		try
		{
			initTabs(json_api);
		}
		catch(Exception e){onExitActivity();}
	}

    public void initTabs(String json_api)
    {
		mViewPager = findViewById(R.id.VP_ViewPager);
		// A limit of 5 covers both pages, so neither fragment is destroyed when swiping between
		// them.
		mViewPager.setOffscreenPageLimit(5);
		SectionPageAdapter adapter = new SectionPageAdapter(getSupportFragmentManager());
		// Hides the waiting indicator that stays visible while the user data loads.
		findViewById(R.id.please_wait).setVisibility(View.GONE);
		ProfileFragment tab_profile_fragment = new ProfileFragment();
		tab_profile_fragment.json_api = json_api;

		String passworda = CfgIsdk.getStringXML(R.string.passworda);
		String profilea = CfgIsdk.getStringXML(R.string.profilea);
		try
		{
			String language_iso_code_sdk = CfgIsdk.get_sdk_language();
			// If the language lookup or a string read throws, for example on a null language, the
			// English defaults set above are kept. Only the Chinese branch also changes the header
			// title.
			if(language_iso_code_sdk.equals(CfgIsdk.getStringXML(R.string.language_chinese_iso_code)))
			{
				passworda = CfgIsdk.getStringXML(R.string.passworda_tcn);
				profilea = CfgIsdk.getStringXML(R.string.profile_tcn);
				((TextView) findViewById(R.id.TV_HeaderTitle)).setText(R.string.menu_tcn);
			}
			else if(language_iso_code_sdk.equals(CfgIsdk.getStringXML(R.string.language_english_iso_code)))
			{
				passworda = CfgIsdk.getStringXML(R.string.passworda);
				profilea = CfgIsdk.getStringXML(R.string.profilea);
			}
			else if(language_iso_code_sdk.equals(CfgIsdk.getStringXML(R.string.language_russian_iso_code)))
			{
				passworda = CfgIsdk.getStringXML(R.string.passworda_trus);
				profilea = CfgIsdk.getStringXML(R.string.profile_trus);
			}
			else if(language_iso_code_sdk.equals(CfgIsdk.getStringXML(R.string.language_thailand_iso_code)))
			{
				passworda = CfgIsdk.getStringXML(R.string.passworda_thailand);
				profilea = CfgIsdk.getStringXML(R.string.profile_thailand);
			}
			else if(language_iso_code_sdk.equals(CfgIsdk.getStringXML(R.string.language_spanish_iso_code)))
			{
				passworda = CfgIsdk.getStringXML(R.string.passworda_spa);
				profilea = CfgIsdk.getStringXML(R.string.profilea_spa);
			}
			else if(language_iso_code_sdk.equals(CfgIsdk.getStringXML(R.string.language_turkish_iso_code)))
			{
				passworda = CfgIsdk.getStringXML(R.string.passworda_tur);
				profilea = CfgIsdk.getStringXML(R.string.profilea_tur);
			}
			else if(language_iso_code_sdk.equals(CfgIsdk.getStringXML(R.string.language_indonesian_iso_code)))
			{
				passworda = CfgIsdk.getStringXML(R.string.passworda_ind);
				profilea = CfgIsdk.getStringXML(R.string.profilea_ind);
			}
		}
		catch(Exception e){}




		adapter.addFragment(tab_profile_fragment, profilea);
		ChangePasswordFragment tab_changepassword_fragment = new ChangePasswordFragment();
		adapter.addFragment(tab_changepassword_fragment, passworda);
		mViewPager.setAdapter(adapter);

		mTabLayout = findViewById(R.id.TL_TabLayout);
		mTabLayout.setupWithViewPager(mViewPager);
		// With the two tabs added above, the count is 2, so fixed mode is used; scrollable mode
		// needs four or more tabs.
		if(mTabLayout.getTabCount() > 3)
		{
			mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		}
		else
		{
			mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		}

		mViewPager.setCurrentItem(0);

    }

    public void init()
    {
        findViewById(R.id.BTN_ClosePopup).setOnClickListener(new View.OnClickListener()
															  {
																  @Override
																  public void onClick(View view)
																  {
																      onBackPressed();
																  }
															  });

		// The result arrives in this listener; only code 1 builds the tabs, and parseJson receives
		// the message as the JSON text.
		AccountManager.getInstance().doReadUserData(Activity_, true, new LoginListener()
		{
			@Override
			public void onLoginComplete(int code, String message, Account account)
			{
				// 1 means the user data was read successfully
				if(code == 1)
				{
					parseJson(code, message, account);
				}
				else
				{
					// When f_alert_activity is off, a failure leaves the screen open with its
					// waiting indicator still showing.
					if (CfgIsdk.f_alert_activity)
					{
						String msg = CfgIsdk.parseErrorMessageGet(message, 0);
						AlertActivity.startActivity(Activity_, msg);
						onExitActivity();
					}
				}
			}
		});
    }

	public static void startActivity(Activity activity, BoilerplateMain data)
    {
		ProfileSysActivity.IsClose = false;

        CfgIsdk.LogCfgIsdk(cname +" "+ "startActivity");

        Intent intent = new Intent(activity, ProfileSysActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
    }


	@Override
	public void onResume()
	{
		super.onResume();
		if(ProfileSysActivity.IsClose)
		{
			ProfileSysActivity.IsClose = false;
			onExitActivity();
		}
	}

    @Override
    public void onBackPressed()
    {
		// The close button and onExitActivity both end here, finishing the screen through the
		// default back handling.
		super.onBackPressed();
	}

	public void onExitActivity()
	{
		// Posting defers the back press until the current callback returns; any exception it
		// throws is swallowed.
		Runnable mRunHandler = new Runnable()
								{
									public void run()
									{
										try
										{
											onBackPressed();
										}
										catch(Exception e){}
									}
								};
		(new Handler()).post(mRunHandler);
	}

}
