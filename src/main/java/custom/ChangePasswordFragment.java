/*
 * Builds the password form in code: two masked fields, a button and a result line. A click checks
 * that both fields are filled, shows a wait message, and hands both passwords to
 * AccountManager.changePassword. Whatever message the callback returns then replaces the wait
 * text.
 */
package custom;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvitia.android.manager.AccountManager;
import com.garvitia.android.manager.listener.LoginListener;
import com.garvitia.android.model.Account;

/**
 * Password tab: old and new password sent to the server; the result is shown below the button.
 */
public class ChangePasswordFragment extends Fragment
{
	EditText mOldPassword;
	EditText mNewPassword;
	Button mChangeButton;
	TextView mResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16dp in pixels, the same padding as the other screens.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		mOldPassword = addPasswordField(layout, "Old password");
		mNewPassword = addPasswordField(layout, "New password");

		mChangeButton = new Button(getActivity());
		mChangeButton.setText("Change password");
		mChangeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String oldPassword = mOldPassword.getText().toString();
				String newPassword = mNewPassword.getText().toString();
				// Only emptiness is checked; no length or matching rules are applied before
				// sending.
				if(TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword))
				{
					// mResult is created further down in this same method, before any click can
					// happen, so it is never null here.
					mResult.setText("Please fill in both passwords");
					return;
				}
				mResult.setText("Please wait...");
				AccountManager.getInstance().changePassword(getActivity(), oldPassword, newPassword, new LoginListener()
				{
					@Override
					public void onLoginComplete(int code, String message, Account account)
					{
						// Shows the message on success and failure alike; code and account are not
						// read.
						mResult.setText(message);
					}
				});
			}
		});
		layout.addView(mChangeButton);

		mResult = new TextView(getActivity());
		layout.addView(mResult);
		return layout;
	}

	private EditText addPasswordField(LinearLayout layout, String hint)
	{
		EditText editText = new EditText(getActivity());
		editText.setHint(hint);
		// Both flags are needed: the class alone gives plain text, and the variation masks the
		// characters.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(editText);
		return editText;
	}
}
