/*
 * Builds and shows a call confirmation dialog for one of three configured phone numbers and, on
 * confirm, opens the dialer with that number. The ID chooses the number: 1 member, 2 non-member, 3
 * contact us.
 */
package brileTix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DialogCall {
	static boolean show(Activity activity, int numberID) {
		String msg;
		final String phoneNo;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		// Any other ID keeps this initial value, which is still formatted into the message and
		// dialed.
		String phoneNoTmp="";
		if (numberID == 1) {
			phoneNoTmp = activity.getString(R.string.phone_number_member);
		} else if (numberID == 2) {
			phoneNoTmp = activity.getString(R.string.phone_number_nonmember);
		} else if (numberID == 3) {
			phoneNoTmp = activity.getString(R.string.phone_number_contactus);
		}
		
		msg=String.format(activity.getString(R.string.loc_dialog_text), phoneNoTmp);
		// The listener below can only capture a final variable, so the chosen number is copied
		// into one.
		phoneNo = phoneNoTmp;
		
		builder.setIcon(R.drawable.ic_phone);
		builder.setTitle(activity.getString(R.string.loc_dialog_title));
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.loc_dialog_call, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				// ACTION_DIAL only fills in the dialer; the user still places the call.
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo)));
			}
		});

		builder.setNegativeButton(R.string.loc_dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(final DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		builder.setMessage(msg);

		AlertDialog dialog = builder.create();
		dialog.show();

		return true;
	}
}
