/*
 * A small dialog-like activity built entirely in code: a vertical layout holding the message text
 * from the intent and an OK button that closes it.
 */
package custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a message with an OK button that closes it.
 */
public class AlertActivity extends Activity
{
	public static final String EXTRA_MESSAGE = "message";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16dp converted to pixels; at a density of 2.0 this gives 32 px on every side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		TextView message = new TextView(this);
		// A missing extra gives null, and the TextView then shows empty text.
		message.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
		layout.addView(message);

		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Closes only this activity and leaves the caller untouched.
				finish();
			}
		});
		layout.addView(ok);

		setContentView(layout);
	}

	/**
	 * Started as a new task, since the calling activity may be finishing.
	 */
	public static void startActivity(Activity activity, String message)
	{
		Intent intent = new Intent(activity, AlertActivity.class);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
