package brileTix.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Lets the user keep a membership number and a renewal date, read from prefs on create and written
 * back on stop.
 */
public class Account extends Activity {
	private TextView mDateDisplay;
	private Button mPickDate;
	private int mYear;
	private int mMonth;
	private int mDay;
	static final int DATE_DIALOG_ID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);

		String member = Prefs.Read(getBaseContext(), getString(R.string.pref_key_member));
		EditText editMember = (EditText) findViewById(R.id.editMember);
		editMember.setText(member);

		// capture our View elements
		mDateDisplay = (TextView) findViewById(R.id.dateDisplay);
		mPickDate = (Button) findViewById(R.id.pickDate);

		// add a click listener to the button
		mPickDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// set up initial values
		mYear = Prefs.ReadInt(getBaseContext(), getString(R.string.pref_key_renew_y), -1);
		mMonth = Prefs.ReadInt(getBaseContext(), getString(R.string.pref_key_renew_m), -1);
		mDay = Prefs.ReadInt(getBaseContext(), getString(R.string.pref_key_renew_d), -1);

		// check if not initiated and set them to today on first load
		if (mDay == -1 || mMonth == -1 || mYear == -1) {
			// get the current date
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based (January = 0), and mMonth keeps that form everywhere,
			// including in prefs.
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}
		
		// display the current date
		updateDisplay();
	}

	// updates the date we display in the TextView
	private void updateDisplay() {
		// Shows month-day-year, e.g. mMonth 0, mDay 5, mYear 2012 gives "1-5-2012 ".
		mDateDisplay.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mMonth + 1).append("-")
				.append(mDay).append("-")
				.append(mYear).append(" "));
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Only updates the fields and display; nothing is persisted until onStop.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			// The dialog is built once and reused by showDialog, so later opens start from the
			// date it last held rather than from a fresh mYear, mMonth or mDay.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}

	@Override
	public void onStop() {
		super.onStop();
		saveValues();
	}

	/**
	 * Saves the member text and all three date parts; any failure shows one "Save failed" alert
	 * instead of crashing during onStop.
	 */
	private void saveValues() {
		Context context = getBaseContext();
		try {
			EditText editMember = (EditText) findViewById(R.id.editMember);
			String member = editMember.getText().toString();

			Prefs.Write(context, getString(R.string.pref_key_member), member);
			Prefs.WriteInt(context, getString(R.string.pref_key_renew_y), mYear);
			Prefs.WriteInt(context, getString(R.string.pref_key_renew_m), mMonth);
			Prefs.WriteInt(context, getString(R.string.pref_key_renew_d), mDay);
		} catch (Exception ex) {
			Utils.alert(context, "Save failed");
		}
	}
}
