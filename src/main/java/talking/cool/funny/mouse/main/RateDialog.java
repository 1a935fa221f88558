package talking.cool.funny.mouse.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import talking.cool.funny.mouse.R;

/** Asks the player to rate the game; the rate button opens its page in the store. */
public class RateDialog extends AlertDialog {

	public RateDialog(final MainActivity activity) {
		super(activity);
		setTitle(R.string.rate_title);
		setMessage(activity.getString(R.string.rate_message));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.rate), (dialog, which) ->
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName()))));
		// The cast picks the listener overload; with a null listener the button only closes the
		// dialog.
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.later), (OnClickListener) null);
	}
}
