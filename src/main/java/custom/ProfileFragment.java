/*
 * Shows the user's name, id and email as three text lines built from json_api, which must be set
 * before the view is created.
 */
package custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * Profile tab: the user data read by AccountManager.doReadUserData.
 */
public class ProfileFragment extends Fragment
{
	/**
	 * The user data JSON: "id", "username", "email".
	 */
	public String json_api;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		JSONObject data;
		try
		{
			// A null or malformed json_api throws and is replaced by an empty object.
			data = new JSONObject(json_api);
		}
		catch(Exception e){data = new JSONObject();}

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		// optString gives "" for a missing key, so a bad body shows labels with empty values, such
		// as "ID: ".
		addLine(layout, "User name: " + data.optString("username"));
		addLine(layout, "ID: " + data.optString("id"));
		addLine(layout, "Email: " + data.optString("email"));
		return layout;
	}

	/**
	 * Each line is a plain TextView added in call order.
	 */
	private void addLine(LinearLayout layout, String text)
	{
		TextView textView = new TextView(getActivity());
		textView.setText(text);
		layout.addView(textView);
	}
}
